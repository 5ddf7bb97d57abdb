/*
 * Shows a paged list of subscriptions for one list type, loaded by cursor and kept in step with
 * subscribe events. loadData sends request 101 with the current cursor, and networkCallBack either
 * replaces or extends the shared subscribes list, stores the next cursor and drops the load-more
 * footer once the cursor comes back empty. The first page of each type is kept in responseCache,
 * so switchType can redraw a type it has already loaded without a request. Row clicks subscribe or
 * unsubscribe through SubscribeHelper, and SubscribeEvent posts patch the matching row's status
 * and count in place.
 */
package com.netease.vopen.frag;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.activity.SubscribeDetailActivity;
import com.netease.vopen.adapter.SubscribeAdapter;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.SubscribeInfo;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.event.SubscribeEvent;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.AppUtils;
import com.netease.vopen.util.SnackbarHelper;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.subscribe.SubscribeHelper;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.adapter.HeaderRecyclerAdapter;
import com.netease.vopen.view.pulltorefresh.adapter.LoadMoreAdapter;
import com.netease.vopen.view.pulltorefresh.footer.LoadMoreFooterView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscribeListFragment extends BaseFragment implements
        LoginListener, NetworkCallback {

    private static final String TAG = "SubscribeListFragment";

    /**
     * Bundle key under which newInstance stores the list type in the fragment arguments.
     */
    private static final String _TYPE = "_type";

    private ViewGroup rootView;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private View loadingBg;
    private LoadMoreFooterView footerView;
    /**
     * The one list shared by reference with SubscribeAdapter; it is changed in place and the
     * adapters are refreshed afterwards, so it must never be replaced by a new list.
     */
    private ArrayList<SubscribeInfo> subscribes = new ArrayList<>();
    /**
     * Keyed by list type; holds only the first-page response of each type, never later pages.
     */
    private SparseArray<NetResponse> responseCache = new SparseArray<>();
    private SubscribeAdapter subscribeAdapter;
    private HeaderRecyclerAdapter wrapAdapter;
    private LoadMoreAdapter pullAdapter;
    private int listType;
    /**
     * Empty means the next request starts at the first page; after a page it holds the server's
     * next cursor, and it is emptied again when no more pages exist.
     */
    private String cursor;

    public static SubscribeListFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(_TYPE, type);
        SubscribeListFragment fragment = new SubscribeListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in a field, so when the view is requested again the same view,
        // adapters and loaded rows are returned instead of being rebuilt.
        if (null == rootView) {
            rootView = (ViewGroup) inflater.inflate(R.layout.frag_subscribe_list, container, false);
            initViews();
            initList();
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy; both registrations must stay paired or the
        // fragment keeps receiving callbacks after it is destroyed.
        LoginManager.getInstance().addLoginListener(SubscribeListFragment.this);
        EventBus.getDefault().register(SubscribeListFragment.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeLoginListener(SubscribeListFragment.this);
        EventBus.getDefault().unregister(SubscribeListFragment.this);
    }

    private void initViews() {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingBg = rootView.findViewById(R.id.loading_view_bg);
    }

    private void initList() {

        // SubscribeAdapter is wrapped by the header adapter, which is wrapped by the load-more
        // adapter; only the outermost one is set on the RecyclerView.
        subscribeAdapter = new SubscribeAdapter(subscribes);
        wrapAdapter = new HeaderRecyclerAdapter(subscribeAdapter);
        pullAdapter = new LoadMoreAdapter(wrapAdapter);

        footerView = new LoadMoreFooterView(getContext());
        footerView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing false keeps the cursor, so a failed page is requested again rather than
                // the first page.
                loadData(false);
            }
        });
        pullAdapter.setFooterView(footerView);

        pullAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {

                // An empty cursor means either no page has loaded yet or the last page has been
                // reached, so load-more stays idle in both cases.
                if (!TextUtils.isEmpty(cursor) && !subscribes.isEmpty()) {
                    loadData(false);
                }
            }
        });

        subscribeAdapter.setOnItemClickListener(new SubscribeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int operationId) {

                SubscribeInfo subscribe = subscribes.get(position);
                switch (operationId) {

                    case R.id.btn_control_layout:
                        Map<String, String> args = new HashMap<>(1);
                        args.put("subID", subscribe.getSubscribeId());
                        // 101: subscribe, 102: unsubscribe
                        if (subscribe.subscribeStatus == 0) {
                            SubscribeHelper.subscribe(getActivity(), 101, subscribe);

                            // The analytics event name depends only on listType (66, 67 or any
                            // other), and the same three names are used for subscribing and for
                            // unsubscribing.
                            if (listType == 66) {
                                Analytics.onEvent(VopenApp.appContext,
                                        "scp_followSubID01_click", args);
                            } else if (listType == 67) {
                                Analytics.onEvent(VopenApp.appContext,
                                        "scp_followSubID02_click", args);
                            } else {
                                Analytics.onEvent(VopenApp.appContext,
                                        "scp_followSubID_click", args);
                            }
                        } else {
                            SubscribeHelper.subscribe(getActivity(), 102, subscribe);

                            if (listType == 66) {
                                Analytics.onEvent(VopenApp.appContext,
                                        "scp_followSubID01_click", args);
                            } else if (listType == 67) {
                                Analytics.onEvent(VopenApp.appContext,
                                        "scp_followSubID02_click", args);
                            } else {
                                Analytics.onEvent(VopenApp.appContext,
                                        "scp_followSubID_click", args);
                            }
                        }
                        break;
                    // Any other view id opens the detail screen for the clicked row.
                    default:
                        Analytics.onEvent(VopenApp.appContext, "scp_subID_click", null);
                        SubscribeDetailActivity.start(getContext(), subscribe.subscribeId);
                        break;
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(pullAdapter);

        // initList only shows the loading state and starts no request itself; the first load comes
        // from switchType, login or the retry button.
        loadingBg.setVisibility(View.VISIBLE);
        loadingView.showLoading();
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                loadData(true);
            }
        });
    }

    /**
     * Needs onCreateView to have run, because recyclerView and the adapters are used directly.
     */
    public void switchType(int type) {

        listType = type;
        // Cancelling request 101 stops a reply for the previous type from being merged into the
        // list of the new type.
        NetworkManager.getInstance().cancel(this, 101);
        recyclerView.scrollToPosition(0);
        subscribes.clear();
        subscribeAdapter.refresh();
        // On a cache hit the first page is parsed again from the stored response. A missing or
        // empty cached list falls through to a fresh first-page request.
        NetResponse cache = responseCache.get(type);
        if (cache != null) {
            List<SubscribeInfo> subList = cache
                    .parseList(new TypeToken<List<SubscribeInfo>>() {
                    }.getType());
            if (subList != null && !subList.isEmpty()) {

                updateList(subList, true);
                // The cursor comes from the cached first page, so the next load-more asks for that
                // type's second page.
                cursor = cache.getCursor();
                if (TextUtils.isEmpty(cursor)) {
                    footerView.setVisibility(View.GONE);
                    pullAdapter.setFooterView(null);
                } else {
                    pullAdapter.setFooterView(footerView);
                }
                pullAdapter.refresh();
                return;
            }
        }
        loadData(true);
    }

    @Override
    public void login(String userName, String token, int type, Bundle data) {
        // After a login the list is reloaded from the first page.
        loadData(true);
    }

    @Override
    public void logout() {
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, so the list and adapter
     * can be changed here directly.
     */
    public void onEventMainThread(SubscribeEvent event) {
        // something has been subscribed or unsubscribed
        Logger.debug(TAG, "eventBus SubscribeEvent received");
        if (null == event) {
            return;
        }
        SubscribeInfo subscribe = event.subscribeInfo;
        if (null == subscribe) {
            return;
        }
        for (SubscribeInfo sub : subscribes) {
            if (sub.getSubscribeId().equals(subscribe.getSubscribeId())) {
                // Only a real change is applied, so a repeated event cannot count twice: count 10
                // with status 0 and an event with status 1 gives 11, and the same event again
                // leaves 11.
                if (sub.subscribeStatus != event.status) {
                    // subscribe status has changed
                    sub.subscribeStatus = event.status;
                    // Status 1 adds one follower; any other status removes one.
                    if (event.status==1) {
                        sub.subscribeCount++;
                    }else {
                        sub.subscribeCount--;
                    }
                    pullAdapter.refreshItem(subscribes.indexOf(sub));
                }
                // Stops at the first row with the same id; later rows with that id are left
                // unchanged.
                return;
            }
        }
    }

    private void loadData(boolean init) {

        if (init) {
            // A fresh load resets paging and puts back the footer, which is removed once the last
            // page is reached.
            cursor = "";
            pullAdapter.setFooterView(footerView);
        } else {
            footerView.showLoading();
        }
        // Only one list request is in flight at a time; starting a new one drops the previous
        // reply.
        NetworkManager.getInstance().cancel(this, 101);
        // The list type is appended to the base URL (type 66 gives url_subscribe_list followed by
        // "66"), then the cursor is added by AppUtils.appendCursor.
        NetworkManager.getInstance().startRequest(
                this,
                101,
                null,
                AppUtils.appendCursor(ApiUrls.url_subscribe_list + listType,
                        cursor));
    }

    private void updateList(List<SubscribeInfo> datas, boolean clear) {

        // clear is true for a first page, so it replaces the rows; later pages are appended.
        if (clear) {
            subscribes.clear();
        }
        subscribes.addAll(datas);
        // The loading background is hidden once any row exists; otherwise the empty state is shown
        // in the loading view.
        if (subscribes.size() > 0) {
            loadingBg.setVisibility(View.GONE);
        } else {
            loadingView.showEmpty(R.string.no_data, false);
        }
    }

    @Override
    public void onPreExecute(int taskId) {
    }

    @Override
    public void onCancelled(int taskId) {
    }

    @Override
    public void networkCallBack(int taskId, Bundle requestArgs, NetResponse response) {

        switch (taskId) {
            case 101:
                if (response.code == 200) {
                    List<SubscribeInfo> appendList = response.parseList(new TypeToken<List<SubscribeInfo>>() {
                    }.getType());
                    if (null == appendList || appendList.isEmpty()) {
                        // An empty page while paging marks the end of the list: the cursor is
                        // cleared and the footer removed, and the loaded rows stay.
                        if (!TextUtils.isEmpty(cursor) && subscribes.size() > 0) {
                            cursor = "";
                            footerView.setVisibility(View.GONE);
                            pullAdapter.setFooterView(null);
                            pullAdapter.refresh();
                            return;
                        }
                        // An empty first page shows the empty state.
                        loadingView.showEmpty(R.string.no_data, false);
                        return;
                    }

                    // The cursor is still the one the request was sent with, so an empty value
                    // marks this reply as a first page.
                    boolean isRefresh = TextUtils.isEmpty(cursor);
                    if (isRefresh) {
                        // SparseArray keeps its keys sorted, so removeAt(0) evicts the lowest list
                        // type, not the oldest entry. With 6 entries one is removed and the new
                        // one added, so the cache never holds more than 6.
                        if (responseCache.size() > 5) {
                            responseCache.removeAt(0);
                        }
                        responseCache.put(listType, response);
                    }
                    updateList(appendList, isRefresh);
                    // An empty next cursor means this was the last page, so the footer is removed.
                    cursor = response.getCursor();
                    if (TextUtils.isEmpty(cursor)) {
                        footerView.setVisibility(View.GONE);
                        pullAdapter.setFooterView(null);
                    }
                    pullAdapter.refresh();
                } else {
                    // The footer shows the error in every failure case; the extra message depends
                    // on whether rows are already shown.
                    footerView.showError();
                    // -1: network unavailable
                    if (subscribes.size() > 0) {
                        if (response.code == -1) {
                            SnackbarHelper.show(getActivity(),
                                    R.string.net_close_error, this.rootView);
                        } else {
                            SnackbarHelper.show(getActivity(),
                                    R.string.no_data_try_later, this.rootView);
                        }
                    } else {
                        if (response.code == -1) {
                            loadingView.showNetError();
                        } else {
                            loadingView.showError();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

}
