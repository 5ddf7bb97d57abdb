/*
 * Shows a paged list of subscriptions, either for the signed-in user or, when a user id argument
 * names someone else, for that user. Each full load sends two requests through NetworkManager.
 * Event 102 fetches the total into subscribeCount, and event 101 fetches one page keyed by
 * nextCursor. networkCallBack then merges each page into subscribeList, which the adapter reads.
 * For the own list, login callbacks and EventBus subscription and push events keep the rows in
 * step with changes made elsewhere, and an empty result swaps in a child SubscribeAddFragment as a
 * guide. Row taps, push toggles and long-press cancels all reach subscribeList by index through
 * ItemActionHandler.
 */
package com.netease.vopen.feature.subscribe;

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

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.SubscribedInfo;
import com.netease.vopen.common.activity.SigFragmentActivity;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.event.SubscribePushEvent;
import com.netease.vopen.event.SubscribeStatusEvent;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.AlertxBean;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.subscribe.SubscribeManager2;
import com.netease.vopen.util.text.StringUtils;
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
 * 我的订阅
 */
public class MySubscribeFragment extends BaseFragment implements LoginListener, NetworkCallback {

    /**
     * Bundle key under which startForUser and newInstance store the user id that onCreateView
     * reads back.
     */
    private static String USER_ID_KEY = "key_user_id";

    public static void start(Context context) {
        // No arguments are passed, so userId stays null and the fragment shows the signed-in
        // user's own, editable list.
        SigFragmentActivity.start(context, null, MySubscribeFragment.class, true);
    }

    /** The list of another user (the V2 friend home page's subscribe entry). */
    public static void startForUser(Context context, String userId) {
        // The id passed here decides isSelf in onCreateView; passing the signed-in user's own id
        // still gives the editable own view.
        Bundle arguments = new Bundle();
        arguments.putString(USER_ID_KEY, userId);
        SigFragmentActivity.start(context, arguments, MySubscribeFragment.class, true);
    }

    public static MySubscribeFragment newInstance(String userId) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(USER_ID_KEY, userId);
        MySubscribeFragment fragment = new MySubscribeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private ViewGroup rootView;
    private LoadingView loadingView;
    private PullToRefreshListView refreshListView;
    private ListView listView;

    /**
     * Created together with the adapter in initList and then changed in place (clear, addAll,
     * remove), so the adapter always reads the same entries this fragment edits.
     */
    private List<SubscribedInfo> subscribeList;

    private MySubscribeAdapter adapter;
    private SubscribeAddFragment addFragment;
    /**
     * Set when the guide fragment is first added; together with addFragment it gates removing the
     * guide once subscriptions appear.
     */
    private FragmentTransaction transaction;

    /**
     * Paging cursor from the last list reply. An empty value makes the next list reply count as
     * the first page, which replaces the list instead of appending to it.
     */
    private String nextCursor;
    private String userId;

    private TextView msgHitView;
    private View msgUnLoginView;
    private View msgToLoginView;
    private View noDataView;

    /**
     * Total from the count request (102). On a failed list load with no rows it chooses between
     * the load-failed screen and the empty state, and it is decremented when a status event
     * removes a row.
     */
    private int subscribeCount = 0;
    
    /**
     * True when no user id was given or the id equals the signed-in user's id. It gates edit mode,
     * the login prompt, listener registration and the add-subscription guide.
     */
    private boolean isSelf;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached across view re-creation, so inflation, argument reading and
        // registration happen once per fragment instance, while setupViews below runs on every
        // call.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.frag_my_subscribe, container, false);
            if (getArguments() != null) {
                userId = getArguments().getString(USER_ID_KEY);
            }
            isSelf =  TextUtils.isEmpty(userId) || userId.equals(LoginUserInfo.getUserId());
            initViews();
            if (isSelf) {
                LoginManager.getInstance().registerListener(this);
                EventBus.getDefault().register(this);
            }
        }
        // Runs on each call, so listeners, the adapter and subscribeList are rebuilt even when the
        // cached root is reused.
        setupViews();

        // A reused root can still be attached to the previous container; detaching it first avoids
        // returning a view that already has a parent, which Android rejects when adding it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done for the own list in onCreateView.
        LoginManager.getInstance().unregisterListener(this);
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.loadingview);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_view);
        msgUnLoginView = rootView.findViewById(R.id.msg_un_login);
        msgHitView = (TextView) msgUnLoginView.findViewById(R.id.msg_hit);
        msgToLoginView = msgUnLoginView.findViewById(R.id.msg_to_login);
        noDataView = rootView.findViewById(R.id.nodata_img);
    }

    private void setupViews() {
        if (isSelf) {
            getActivity().setTitle(R.string.subscribe_my_activity_label);
            msgToLoginView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // 去登录点击数
                    LoginActivity.startActivity(getActivity());
                    OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "msp_login_click", null);
                }
            });
        } else {
            msgToLoginView.setVisibility(View.GONE);
            getActivity().setTitle(R.string.subscribe_user_activity_label);
        }
        initList();
        // Retry from the error screen reloads from the first page, with the loading screen shown
        // until the reply arrives.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                loadData(true);
            }
        });
    }

    /**
     * Shows the loading screen and restarts from page one; used on resume, after login and when a
     * very short list changes.
     */
    private void refreshData() {
        loadingView.showLoading();
        loadData(true);
    }

    private void initList() {
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setKeepHeaderLayout(true);
        refreshListView.enableLoadMore();
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(true);
            }
        });
        refreshListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onMoreListener() {
                loadData(false);
            }
        });
        // The pull-down gesture is off; further pages come through the load-more footer, and full
        // reloads come from refreshData.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = refreshListView.getRefreshableView();
        listView.setFooterDividersEnabled(false);
        listView.setDividerHeight(0);
        subscribeList = new ArrayList<SubscribedInfo>();
        adapter = new MySubscribeAdapter(getActivity(), subscribeList, clickHandler);
        // Only the own list is editable.
        adapter.setEditMode(isSelf);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions include header rows, so subtracting the header count gives
                // the index into subscribeList. Type 0 is not a resource id, so onItemAction takes
                // its default branch and opens the detail page.
                clickHandler.onItemAction(position - listView.getHeaderViewsCount(), 0);
            }
        });
        if (isSelf) {
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Same header offset as the tap handler; the confirmation dialog later reads
                    // the entry at this index.
                    showCancelDialog(position - listView.getHeaderViewsCount());
                    Map<String, String> params = new HashMap<>(1);
                    params.put("subID", subscribeList.get(position - listView.getHeaderViewsCount()).getSubscribeId());
                    OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "msp_followSubIDCancel", params);
                    return true;
                }
            });
        }
    }

    public void onEventMainThread(SubscribeStatusEvent event) {
        // 订阅状态修改了，同步更新列表
        UiLog.logInfo("MySubscribeFragment", "eventBus SubscribeEvent received");
        // With at most one entry, the list is fully reloaded through refreshData. This also moves
        // the screen between the list and the add-subscription guide.
        if (subscribeList != null && subscribeList.size() <= 1) {
            // 如果列表很短的情况下，就全部重新加载下
            refreshData();
        } else {
            // A status of 1 is ignored; any other status with a matching id removes that row
            // locally. Example: with 5 rows and count 5, an event for the third id with status 0
            // leaves 4 rows and subscribeCount 4.
            if (event != null && !TextUtils.isEmpty(event.subscribeId) && event.status != 1) {
                for (SubscribedInfo subscribed : subscribeList) {
                    if (subscribed.getSubscribeId().equals(event.subscribeId)) {
                        subscribeList.remove(subscribed);
                        subscribeCount --;
                        if (subscribeCount > 0) {
                            // A last visible position equal to the new size plus one is taken as
                            // the end of the list. In that case the next page is fetched if a
                            // cursor remains, filling the space left by the removed row.
                            if (listView.getLastVisiblePosition() == subscribeList.size() + 1) {
                                if (!TextUtils.isEmpty(nextCursor)) {
                                    loadData(false);
                                }
                            }
                        } else {
                            updateEmptyState();
                        }
                        adapter.notifyDataSetChanged();
                        // Leaving the for-each loop right after remove stops the iterator from
                        // advancing over the changed list, which would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
            }
        }
    }

    public void onEventMainThread(SubscribePushEvent event) {
        // 订阅推送状态修改了，同步更新列表
        UiLog.logInfo("MySubscribeFragment", "eventBus SubscribePushEvent received");
        // Only the matching row's isPush flag changes. A pushState of 1 shows the push-opened
        // toast, and any other value shows the push-closed toast.
        if (event != null && !TextUtils.isEmpty(event.subscribeId)) {
            for (SubscribedInfo subscribed : subscribeList) {
                if (subscribed.getSubscribeId().equals(event.subscribeId)) {
                    subscribed.isPush = event.pushState;
                    adapter.notifyDataSetChanged();
                    if (event.pushState == 1) {
                        ToastUtil.showShortToast(R.string.subscribe_push_open);
                    } else {
                        ToastUtil.showShortToast(R.string.subscribe_push_close);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void login(String tk, String sk, int loginType, Bundle bundle) {
        // A fresh login reloads the list so it shows the new account's subscriptions.
        refreshData();
    }

    @Override
    public void logout() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first page, so returning from the detail page or from
        // login shows current data.
        refreshData();
    }

    private void loadData(boolean refresh) {
        // A refresh clears the cursor, so the reply counts as the first page. It also re-requests
        // the count and re-enables the load-more footer.
        if (refresh) {
            nextCursor = "";
            // Cancelling first drops any pending count reply before a new count is requested.
            NetworkManager.getInstance().cancelRequest(this, 102);
            NetworkManager.getInstance().sendRequest(this,
                    102,
                    null,
                    subscribeUrl(ApiEndpoints.mySubscribeCountUrl, null, isSelf ? null : userId));
            refreshListView.enableLoadMore();
        }
        // Both refresh and paging cancel a pending list request (101) before sending a new one.
        // Example: loadData(false) with nextCursor "c2" sends the list URL with cursor=c2.
        NetworkManager.getInstance().cancelRequest(this, 101);
        NetworkManager.getInstance().sendRequest(this,
                101,
                null,
                subscribeUrl(ApiEndpoints.mySubscribeListUrl, nextCursor, isSelf ? null : userId));
    }

    /** A list or count address with the page cursor (when given) and the user; null user = the signed-in user. */
    private static String subscribeUrl(String url, String cursor, String userId) {
        Map<String, String> params = new HashMap<>();
        // An empty cursor is still sent as a parameter; only null leaves it out, as in the count
        // request.
        if (cursor != null) {
            params.put("cursor", cursor);
        }
        if (userId != null) {
            params.put("userId", userId);
        }
        return StringUtils.buildUrl(url, params);
    }

    private void handleSubscribeList(List<SubscribedInfo> list, boolean firstPage) {
        // The first page replaces all rows and hides the loading screen; later pages are appended.
        if (firstPage) {
            subscribeList.clear();
            loadingView.hide();
        }
        subscribeList.addAll(list);
        
        if (isSelf) {
            if (subscribeList.size() > 0) {
                // 已有订阅
                adapter.notifyDataSetChanged();
                updateEmptyState();
                // The guide is removed only if this fragment added it. addFragment is then reset
                // so the guide can be added again if the list later becomes empty.
                if (addFragment != null && transaction != null) {
                    getChildFragmentManager().beginTransaction().remove(addFragment).commit();
                    addFragment = null;
                }
            } else {
                // 没有订阅，则显示引导添加订阅的界面
                if (addFragment == null) {
                    addFragment = new SubscribeAddFragment();
                    transaction = getChildFragmentManager().beginTransaction();
                    transaction.add(R.id.subscribe_add_fragment, addFragment).commit();
                }
            }
        } else {
            // Other users' lists never show the add guide; an empty reply shows the empty-state
            // views instead.
            adapter.notifyDataSetChanged();
            updateEmptyState();
        }
    }

    private void updateEmptyState() {
        // These views exist only after initViews has run.
        if (msgHitView == null || msgToLoginView == null || msgUnLoginView == null) {
            return;
        }
        if (isSelf) {
            // Signed in, the panel says there are no subscriptions and hides the login button;
            // signed out, it asks the user to log in.
            if (LoginHelper.isLogin()) {
                msgHitView.setText(R.string.subscribe_my_nosubscribe);
                msgToLoginView.setVisibility(View.INVISIBLE);
            } else {
                msgToLoginView.setVisibility(View.VISIBLE);
                msgHitView.setText(R.string.subscribe_after_login);
            }

            // The message panel is hidden only when the user is signed in and has rows; while
            // signed out it stays visible even if rows are present.
            boolean show = LoginHelper.isLogin() && subscribeList != null && !subscribeList.isEmpty();
            msgUnLoginView.setVisibility(show ? View.GONE : View.VISIBLE);
        } else {
            msgHitView.setText(R.string.subscribe_my_nosubscribe);
            noDataView.setVisibility(View.VISIBLE);
            msgToLoginView.setVisibility(View.GONE);
            // For another user's list the panel shows only when there are no rows.
            msgUnLoginView.setVisibility(subscribeList == null || subscribeList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void networkCallBack(int eventType, Bundle bundle, NetResponse resp) {
        switch (eventType) {
            // 订阅列表
            case 101: {
                // The refresh indicator is stopped on success and on failure alike.
                refreshListView.onRefreshComplete();
                if (resp.code == 200) {
                    refreshListView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
                    Type type = new TypeToken<List<SubscribedInfo>>() {
                    }.getType();
                    List<SubscribedInfo> list = resp.parseList(type);
                    // An empty cursor marks the first page, so nextCursor is overwritten only
                    // after the page is handled. Example: a refresh sets "", so the page replaces
                    // the list; a reply cursor of "c2" then enables load more, and the next load
                    // sends c2 and appends.
                    handleSubscribeList(list, TextUtils.isEmpty(nextCursor));

                    nextCursor = resp.getCursor();
                    // An empty cursor in the reply means there are no more pages, so the footer
                    // stops offering load more.
                    if (TextUtils.isEmpty(nextCursor)) {
                        refreshListView.disableLoadMore();
                    } else {
                        refreshListView.enableLoadMore();
                    }
                } else {
                    refreshListView.setLoadFinish(PullToRefreshListView.LoadFinishState.ERR);

                    // When rows are already shown, a failure only shows a toast; code -1 selects
                    // the no-network message.
                    if (subscribeList.size() > 0) {
                        // 已有数据时只提示toast，否则显示错误界面
                        loadingView.hide();
                        if (resp.code == -1) {
                            // 无网络
                            ToastUtils.show(getActivity(), R.string.net_close_error, rootView);
                        } else {
                            ToastUtils.show(getActivity(), R.string.no_data_try_later, rootView);
                        }
                    } else {
                        // With no rows shown, -1 gives the network error screen. A positive count
                        // means data should exist, so the load-failed screen is shown. Otherwise
                        // the list is treated as empty. Example: count 0 plus a server error shows
                        // the empty state.
                        if (resp.code == -1) {
                            loadingView.showNetError();
                        } else if (subscribeCount > 0) {
                            loadingView.showLoadFailed();
                        } else {
                            loadingView.hide();
                            updateEmptyState();
                        }
                    }
                }
                break;
            }
            case 102:
                try {
                    // If the reply cannot be parsed or has no count, the exception is swallowed
                    // and the previous subscribeCount stays.
                    JSONObject json = new JSONObject(resp.data.toString());
                    subscribeCount = json.getInt("count");
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public void onPreExecute(int eventType) {

    }

    @Override
    public void onCancelled(int eventType) {
        // A cancelled request also ends the refresh indicator and marks the footer as failed.
        refreshListView.onRefreshComplete();
        refreshListView.setLoadFinish(PullToRefreshListView.LoadFinishState.ERR);
    }

    private void showCancelDialog(final int position) {
        DialogTool.showConfirmDialogByResIds(getActivity(), R.string.subscribe_cancel_hint, 0,
                R.string.sure, R.string.cancel, new DialogTool.OnSureCancelListener() {
                    @Override
                    public void onSure(Dialog dialog) {
                        // The entry is read when the user confirms, using the index captured at
                        // long-press time.
                        SubscribeManager2.cancelSubscribe(subscribeList.get(position).getSubscribeId(),
                                 subscribeList.get(position).getSubscribeName());
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }
    
    /**
     * Shared with the adapter. The type argument is compared with view ids: R.id.iv_update_message
     * toggles push, and any other value opens the detail page.
     */
    public ItemActionHandler clickHandler = new ItemActionHandler();
    public class ItemActionHandler {
        public void onItemAction(int position, int type) {
            switch (type) {
                case R.id.iv_update_message:
                    // An isPush of 0 means push is off, so the tap opens it; any other value
                    // closes it.
                    if (subscribeList.get(position).isPush == 0) {
                        // 打开推送
                        // 订阅号打开推送的数
                        AlertxBean bean = new AlertxBean();
                        bean.sub_id = subscribeList.get(position).getSubscribeId();
                        bean.action = "打开推送";
                        bean._pt = "我的关注页";
                        bean._pm = "订阅号";
                        GalaxyReporter.reportAlert(bean);
                        OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "msp_openPush", null);
                        SubscribeManager2.openPush(subscribeList.get(position).getSubscribeId(),
                                subscribeList.get(position).getSubscribeName());
                    } else {
                        // 订阅号关闭推送的数
                        AlertxBean bean = new AlertxBean();
                        bean.sub_id = subscribeList.get(position).getSubscribeId();
                        bean.action = "关闭推送";
                        bean._pt = "我的关注页";
                        bean._pm = "订阅号";
                        GalaxyReporter.reportAlert(bean);
                        OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "msp_closePush", null);
                        SubscribeManager2.closePush(subscribeList.get(position).getSubscribeId(),
                                subscribeList.get(position).getSubscribeName(), false);
                    }
                    break;
                default:
                    // 订阅详情页的点击次数
                    OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "msp_subID_click", null);
                    // The bounds check guards only this branch; the push branch indexes the list
                    // directly.
                    if (subscribeList != null && position < subscribeList.size()) {
                        GalaxyBean galaxy = new GalaxyBean();
                        // The column and current page tag go to the detail page in the stats bean.
                        galaxy.setColumn(getFragOuterColumn());
                        galaxy.setRecPt(getFragCurrentPt());
                        SubscribeDetailActivity.start(getActivity(), subscribeList.get(position).subscribeId, galaxy);

                        ENTRYXBean eb = new ENTRYXBean();
                        eb._pt = "我的关注页";
                        eb._pm = "订阅号";
                        eb.tag = subscribeList.get(position).getSubscribeName();
                        GalaxyReporter.reportEntryx(eb);
                    }
                    break;
            }
        }
    }
}
