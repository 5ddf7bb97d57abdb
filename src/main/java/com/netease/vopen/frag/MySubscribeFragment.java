/*
 * Shows a paged list of subscriptions: the signed-in user's own, or another user's when a user id
 * is passed in. Each full refresh sends two requests through NetworkManager. Code 102 fetches the
 * total count, and code 101 fetches one page of entries starting at lastCursor; networkCallBack
 * merges that page into subscribedList and stores the next cursor. For the user's own list, the
 * fragment also listens for login and for EventBus subscribe and push events and edits the loaded
 * list in place. updateEmptyState switches between the list and the login or empty hint.
 */
package com.netease.vopen.frag;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.activity.SigFragmentActivity;
import com.netease.vopen.activity.SubscribeDetailActivity;
import com.netease.vopen.adapter.SubscribeAdapter2;
import com.netease.vopen.api.SubscribeApi;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.SubscribedInfo;
import com.netease.vopen.event.SubscribeEvent;
import com.netease.vopen.event.SubscribePushEvent;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.ui.LayoutHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.SnackbarHelper;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.subscribe.SubscribeHelper;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的订阅 or 他人的订阅
 */
public class MySubscribeFragment extends BaseFragment implements LoginListener, NetworkCallback {

    /**
     * Argument key for the viewed user's id; when it is absent or empty, the list is the current
     * user's own.
     */
    private static String USER_ID_KEY = "key_user_id";

    private PullToRefreshListView refreshView;
    private ListView listView;
    private TextView countText;
    private LoadingView loadingView;
    private SubscribeAdapter2 adapter;

    private View loginButton;
    private TextView loginHintText;
    private View unLoginView;
    private View titleLayout;
    private ViewGroup rootView;

    private List<SubscribedInfo> subscribedList;
    /**
     * Paging cursor from the server. Empty before a list request means that request is a first
     * page; empty after a response means no more pages exist.
     */
    private String lastCursor;
    private String userId;

    /**
     * True when no user id was given or it equals the logged-in user's id. It gates login
     * handling, event registration, long-press cancel and the push controls.
     */
    private boolean isSelf;
    private LayoutHelper layoutHelper;

    /**
     * Total from the count request (code 102), not the number of loaded rows. It is decremented
     * locally when an event removes an entry.
     */
    private int subscribeCount = 0;

    public static void start(Context context) {
        start(context, null);
    }

    /**
     * An empty or null user leaves args null, so the fragment treats the list as the current
     * user's own.
     */
    public static void start(Context context, String user) {
        Bundle args = null;
        if (!TextUtils.isEmpty(user)) {
            args = new Bundle();
            args.putString(USER_ID_KEY, user);
        }
        SigFragmentActivity.startFragment(context, args, MySubscribeFragment.class, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so reading arguments, finding views
        // and registering listeners run only once. Header setup, list setup and a fresh load still
        // run on every call.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.frag_my_subscribe, container, false);
            if (getArguments() != null) {
                userId = getArguments().getString(USER_ID_KEY);
            }
            isSelf = TextUtils.isEmpty(userId) || userId.equals(LoginUserInfo.getUserId());

            initViews();
            if (isSelf) {
                LoginManager.getInstance().addListener(this);
                EventBus.getDefault().register(this);
            }
        }
        // setupHeader calls setupListView, which replaces subscribedList and the adapter with new
        // empty ones on each onCreateView, so the load below refills them.
        setupHeader();
        countText.setText(getString(R.string.count_my_subscribed, subscribeCount));
        loadData();

        // A reused rootView may still be attached to the previous container. Returning it while it
        // has a parent would make the framework throw when it is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters unconditionally, including for another user's list, where nothing was
        // registered in onCreateView.
        super.onDestroy();
        LoginManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.loadingview);
        refreshView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_view);
        countText = (TextView) rootView.findViewById(R.id.text_content_count);

        unLoginView = rootView.findViewById(R.id.msg_un_login);
        loginHintText = (TextView) unLoginView.findViewById(R.id.msg_hit);
        loginButton = unLoginView.findViewById(R.id.msg_to_login);
        titleLayout = rootView.findViewById(R.id.title_layout);

        layoutHelper = new LayoutHelper();
        layoutHelper.attach(rootView);
        layoutHelper.apply();
    }

    private void setupHeader() {
        if (isSelf) {
            getActivity().setTitle(R.string.subscribe_my_activity_label);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.startForResult(getActivity(), 15, 1004);
                    Analytics.onEvent(VopenApp.appContext, "msp_login_click", null);
                }
            });
        } else {
            loginButton.setVisibility(View.GONE);
            rootView.findViewById(R.id.push_status_flag).setVisibility(View.GONE);
            getActivity().setTitle(R.string.subscribe_user_activity_label);
        }
        setupListView();
        // Retry runs a full refresh, which clears the cursor and re-requests the count as well as
        // the first page.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                requestData(true);
            }
        });
    }

    private void loadData() {
        loadingView.showLoading();
        requestData(true);
    }

    private void setupListView() {
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        refreshView.enableLoadMore();
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData(true);
            }
        });
        refreshView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onMoreListener() {
                requestData(false);
            }
        });

        // The mode is set to DISABLED after the listeners are attached. Paging goes through the
        // load-more listener, which asks for the page after lastCursor.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = refreshView.getRefreshableView();
        listView.setFooterDividersEnabled(false);
        listView.setDividerHeight(0);

        subscribedList = new ArrayList<SubscribedInfo>();
        // The adapter is given this same list instance, so clear, addAll and remove on
        // subscribedList followed by notifyDataSetChanged update the rows. actionHandler receives
        // the rows' control actions.
        adapter = new SubscribeAdapter2(getActivity(), subscribedList, actionHandler);
        adapter.setIsSelf(isSelf);

        refreshView.setAdapter(adapter);
        refreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Code 0 falls to the default branch of onItemAction, which opens the
                // subscription's detail page.
                actionHandler.onItemAction(position, 0);
            }
        });

        // Long-press to unsubscribe is only offered on the user's own list.
        if (isSelf) {
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    showCancelDialog(position);
                    Map<String, String> map = new HashMap<String, String>(1);
                    // The analytics event carries the pressed row's subscription id and is sent as
                    // soon as the dialog opens, before the user confirms.
                    map.put("subID", subscribedList.get(position).getSubscribeId());
                    Analytics.onEvent(VopenApp.appContext, "msp_followSubIDCancel", map);
                    return true;
                }
            });
        }
    }

    /**
     * position is captured now, but the entry is read only when the user confirms, so it refers to
     * whatever row is at that index at that moment.
     */
    private void showCancelDialog(final int position) {

        DialogUtil.showConfirmDialog(getActivity(), R.string.subscribe_cancel_hint, 0, R.string.sure, R.string.cancel, new DialogUtil.DialogCallback() {

            @Override
            public void onSure(Dialog dialog) {
                // The list is not edited here; in this fragment, entries are only removed in
                // onEventMainThread(SubscribeEvent).
                SubscribeHelper.subscribe(getActivity(), 102, subscribedList.get(position));
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Delivered on the main thread only while registered, which happens just for the user's own
     * list.
     */
    public void onEventMainThread(SubscribeEvent event) {
        Logger.debug("MySubscribeFragment", "eventBus SubscribeEvent received");
        if (event == null || event.subscribe == null) {
            return;
        }

        // type 1 is a new subscription; every other type removes the entry
        if (event.type == 1) {
            return;
        }
        for (SubscribedInfo subscribedInfo : subscribedList) {
            if (subscribedInfo.getSubscribeId().equals(event.subscribe.getSubscribeId())) {
                // Removing inside the for-each loop works only because the loop breaks right after
                // the removal; continuing to iterate would make the iterator throw
                // ConcurrentModificationException.
                subscribedList.remove(subscribedInfo);
                subscribeCount--;
                if (subscribeCount > 0) {
                    // If more pages exist and the last visible position equals the new size plus
                    // one, the next page is fetched to fill the gap. For example, removing one of
                    // 10 rows leaves size 9, so the check passes when position 10 is the last
                    // visible one.
                    if (listView.getLastVisiblePosition() == subscribedList.size() + 1 && !TextUtils.isEmpty(lastCursor)) {
                        requestData(false);
                    }
                    countText.setText(getString(R.string.count_my_subscribed, subscribeCount));
                } else {
                    // When the count reaches zero, the list and title give way to the empty hint.
                    updateEmptyState();
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * Copies the new push flag onto the entry with the same subscription id and toasts whether
     * push was turned on (pushStatus 1) or off.
     */
    public void onEventMainThread(SubscribePushEvent event) {
        Logger.debug("MySubscribeFragment", "eventBus SubscribePushEvent received");
        if (event == null || event.subscribe == null) {
            return;
        }

        for (SubscribedInfo subscribedInfo : subscribedList) {
            if (subscribedInfo.getSubscribeId().equals(event.subscribe.getSubscribeId())) {
                subscribedInfo.isPush = event.pushStatus;
                adapter.notifyDataSetChanged();
                if (event.pushStatus == 1) {
                    ToastUtil.show(R.string.subscribe_push_open);
                } else {
                    ToastUtil.show(R.string.subscribe_push_close);
                }
                break;
            }
        }

    }

    @Override
    public void login(String userID, String userName, int loginType, Bundle params) {
        loadData();
    }

    @Override
    public void logout() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // If the loaded rows end at the last visible position and a cursor remains, the next page
        // is fetched. The hint is then refreshed, since login state may have changed while the
        // fragment was paused.
        if (VopenApp.isLoggedIn() && subscribeCount > 0) {
            if (listView.getLastVisiblePosition() == subscribedList.size() && !TextUtils.isEmpty(lastCursor)) {
                requestData(false);
            }
        }
        updateEmptyState();
    }

    /**
     * A refresh (true) clears the cursor, re-requests the count and re-enables load-more. Every
     * request is preceded by cancelRequest for the same code.
     */
    private void requestData(boolean isRefresh) {
        if (isRefresh) {
            lastCursor = "";
            NetworkManager.getInstance().cancelRequest(this, 102);
            NetworkManager.getInstance().request(this, 102, null, SubscribeApi.countRequest(isSelf ? null : userId));
            refreshView.enableLoadMore();
        }
        NetworkManager.getInstance().cancelRequest(this, 101);
        // The list request uses the cursor as it stands: empty after a refresh, otherwise the one
        // returned with the last page.
        NetworkManager.getInstance().request(this, 101, null, SubscribeApi.listRequest(lastCursor, isSelf ? null : userId));
    }

    /**
     * On a refresh, the old rows are dropped and the loading overlay is hidden before the new page
     * is appended.
     */
    private void updateList(List<SubscribedInfo> datas, boolean isRefresh) {
        if (isRefresh) {
            subscribedList.clear();
            loadingView.dismiss();
        }
        subscribedList.addAll(datas);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    private void updateEmptyState() {
        // Guards against calls made before initViews has looked up these views.
        if (loginHintText == null || loginButton == null || unLoginView == null) {
            return;
        }

        if (isSelf) {
            if (VopenApp.isLoggedIn()) {
                loginHintText.setText(R.string.subscribe_so_subscribe);
                loginButton.setVisibility(View.INVISIBLE);
            } else {
                loginButton.setVisibility(View.VISIBLE);
                loginHintText.setText(R.string.subscribe_after_login);
            }
            // The list and title show only when the user is logged in and at least one row is
            // loaded; otherwise the hint panel replaces them.
            boolean isDisplay = VopenApp.isLoggedIn() && subscribedList != null && !subscribedList.isEmpty();
            unLoginView.setVisibility(isDisplay ? View.GONE : View.VISIBLE);
            titleLayout.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
        } else {
            loginHintText.setText(R.string.subscribe_so_subscribe);
            loginButton.setVisibility(View.GONE);

            // Another user's list needs no login, so only emptiness decides what is shown.
            boolean isDisplay = subscribedList != null && !subscribedList.isEmpty();
            unLoginView.setVisibility(isDisplay ? View.GONE : View.VISIBLE);
            titleLayout.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPreExecute(int requestCode) {
    }

    @Override
    public void networkCallBack(int requestCode, Bundle params, NetResponse response) {
        switch (requestCode) {
            case 101:
                // Ends the refresh indicator on both success and failure.
                refreshView.onRefreshComplete();
                if (response.code == 200) {
                    refreshView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
                    Type type = new TypeToken<List<SubscribedInfo>>() {
                    }.getType();
                    // An empty lastCursor here means this response is a first page, so the list is
                    // replaced instead of appended to. The cursor is then overwritten with the one
                    // for the following page.
                    updateList(response.parseList(type), TextUtils.isEmpty(lastCursor));
                    lastCursor = response.getCursor();
                    // An empty next cursor means the last page has arrived, so load-more is
                    // switched off.
                    if (TextUtils.isEmpty(lastCursor)) {
                        refreshView.disableLoadMore();
                    } else {
                        refreshView.enableLoadMore();
                    }
                } else {
                    refreshView.setLoadFinish(PullToRefreshListView.LoadFinishState.ERR);
                    // With rows already shown, a failure only shows a snackbar; code -1 selects
                    // the network-off message.
                    if (subscribedList.size() > 0) {
                        loadingView.dismiss();
                        if (response.code == -1) {
                            SnackbarHelper.show(getActivity(), R.string.net_close_error, rootView);
                        } else {
                            SnackbarHelper.show(getActivity(), R.string.no_data_try_later, rootView);
                        }
                    } else {
                        // With nothing shown, code -1 shows the network error view. Other errors
                        // show load-failed when the count says entries exist, and the empty hint
                        // otherwise.
                        if (response.code == -1) {
                            loadingView.showNetError();
                        } else {
                            if (subscribeCount > 0) {
                                loadingView.showLoadFailed();
                            } else {
                                loadingView.dismiss();
                                updateEmptyState();
                            }
                        }
                    }
                }
                break;
            case 102:
                try {
                    // A parse error or a missing count field is swallowed, leaving the previous
                    // subscribeCount and text unchanged.
                    JSONObject jsonObject = new JSONObject(response.data.toString());
                    subscribeCount = jsonObject.getInt("count");
                    countText.setText(getString(R.string.count_my_subscribed, subscribeCount));
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelled(int requestCode) {
        // A cancelled request of either code is reported to the list as an error finish.
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshListView.LoadFinishState.ERR);
    }

    /**
     * Used by item clicks in this fragment and passed to the adapter for the rows' controls.
     */
    public ItemActionHandler actionHandler = new ItemActionHandler();

    public class ItemActionHandler {
        /**
         * code is a view id from a row control, or 0 from an item click.
         */
        public void onItemAction(int position, int code) {
            switch (code) {
                case R.id.btn_control:
                    // isPush 0 means push is off, so the button turns it on with helper code 103
                    // and also calls enablePush. Otherwise, helper code 104 turns it off.
                    if (subscribedList.get(position).isPush == 0) {
                        Analytics.onEvent(VopenApp.appContext, "msp_openPush", null);
                        SubscribeHelper.subscribe(getActivity(), 103, subscribedList.get(position));
                        SubscribeHelper.enablePush();
                    } else {
                        Analytics.onEvent(VopenApp.appContext, "msp_closePush", null);
                        SubscribeHelper.subscribe(getActivity(), 104, subscribedList.get(position));
                    }
                    break;

                default:
                    Analytics.onEvent(VopenApp.appContext, "msp_subID_click", null);
                    // The bounds check keeps a position beyond the current list from being read.
                    if (subscribedList != null && position < subscribedList.size()) {
                        SubscribeDetailActivity.start(getActivity(), subscribedList.get(position).subscribeId);
                    }
                    break;
            }
        }
    }
}
