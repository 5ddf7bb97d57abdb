/*
 * Shows a paged RecyclerView of subscription accounts for one category type, each with a
 * follow/unfollow button. loadCachedOrNetwork reuses a cached first-page response for the type, or
 * calls loadData. loadData requests squareClassifyContentsUrl plus the type, with a page cursor,
 * under request id 101. networkCallBack drops responses whose type no longer matches listType,
 * caches first pages, then appends rows and manages the load-more footer. pageKey is the shared
 * paging state. An empty value before a request means first page; the value a response returns is
 * the next cursor, and an empty one removes the footer. Subscription changes arrive through
 * EventBus and patch rows in place, and a login reloads the first page.
 */
package com.netease.vopen.feature.subscribe;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.beans.SubscribeInfo;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.baseptr.java.CommonLinearLayoutManager;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.event.SubscribeStatusEvent;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.AppVersionUtils;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.FOLLOWXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.subscribe.SubscribeManager2;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshFooterAdapter;
import com.netease.vopen.view.pulltorefresh.internal.FooterLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅号 列表fragment
 */
public class SubscribeListFragment extends BaseFragment implements
        LoginListener, NetworkCallback {

    /**
     * The same list object is given to SubscribeListAdapter, so every clear or add here must be
     * followed by a notify call.
     */
    private ArrayList<SubscribeInfo> subscribes = new ArrayList<>();

    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private View loadingBg;
    private SubscribeListAdapter subscribeAdapter;
    /**
     * The adapters nest: subscribeAdapter is wrapped by pullWrapper, which is wrapped by
     * pullAdapter, and only pullAdapter is set on the RecyclerView.
     */
    private PullToRefreshAdapter pullWrapper;
    private PullToRefreshFooterAdapter pullAdapter;
    private FooterLayout footerLayout;

    private int listType;
    private String pageKey;
    private CommonLinearLayoutManager layoutManager;
    /**
     * Holds first-page responses keyed by type. Because the size check runs before put, it can
     * hold up to six entries. removeAt(0) drops the smallest type key, since SparseArray keeps
     * keys sorted; it is not necessarily the oldest entry.
     */
    private SparseArray<NetResponse> responseCache = new SparseArray<>();

    private ViewGroup rootView;

    private Handler handler;

    public static SubscribeListFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("_type", type);
        SubscribeListFragment fragment = new SubscribeListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, so views are not rebuilt and data is
        // not requested again when the fragment's view comes back.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.frag_subscribe_list, container, false);
            initViews();
            setupAdapter();
            // Without a "_type" argument nothing is loaded, and the loading overlay stays up.
            if (getArguments() != null && getArguments().containsKey("_type")) {
                listType = getArguments().getInt("_type");
                loadCachedOrNetwork(listType);
            }
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册登录状态监听
        LoginManager.getInstance().addLoginListener(this);
        // Registered here and unregistered in onDestroy. EventBus delivers SubscribeStatusEvent to
        // onEventMainThread on the main thread.
        EventBus.getDefault().register(this);

        // Main-thread handler used to delay the reload in switchType.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeLoginListener(this);
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view); //加载进度条
        loadingBg = rootView.findViewById(R.id.loading_view_bg);
    }

    // 配置Adapter
    private void setupAdapter() {
        subscribeAdapter = new SubscribeListAdapter(subscribes);
        pullWrapper = new PullToRefreshAdapter(subscribeAdapter);
        pullAdapter = new PullToRefreshFooterAdapter(pullWrapper);

        footerLayout = new FooterLayout(getContext());
        footerLayout.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(false);
            }
        });
        pullAdapter.setFooterView(footerLayout);
        pullAdapter.setOnLoadMoreListener(new PullToRefreshFooterAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loads the next page only when a cursor exists and rows are already shown.
                if (!TextUtils.isEmpty(pageKey) && !subscribes.isEmpty()) {
                    loadData(false);
                }
            }
        });
        subscribeAdapter.setListener(new SubscribeListAdapter.OnSubscribeActionListener() {

            @Override
            public void onItemAction(int position, int resId) {
                // The position is used directly as an index into subscribes.
                if (CollectionUtils2.isEmpty(subscribes)) {
                    return;
                }
                SubscribeInfo subInfo = subscribes.get(position);
                if (resId == R.id.btn_control_layout) {
                    // Status 0 means not followed, so the button follows; any other value
                    // unfollows. This handler leaves subscribeStatus unchanged; onEventMainThread
                    // updates it when a SubscribeStatusEvent arrives.
                    if (subInfo.subscribeStatus == 0) {
                        SubscribeManager2.subscribe(subInfo.getSubscribeId(), subInfo.getSubscribeName(), getActivity(), true);
                        sendFollowGalaxy(subInfo.getSubscribeId(), "follow");
                    } else {
                        SubscribeManager2.unsubscribe(subInfo.getSubscribeId(), subInfo.getSubscribeName());
                        sendFollowGalaxy(subInfo.getSubscribeId(), "unfollow");
                    }
                } else {
                    // Any other click opens the detail screen. Column and recPt are set only when
                    // the activity has an outer galaxy bean.
                    GalaxyBean bean = new GalaxyBean();
                    if (getActivity() instanceof BaseActivity) {
                        GalaxyBean outterGalaxy = ((BaseActivity) getActivity()).getActOuterGalaxy();
                        if (outterGalaxy != null) {
                            bean.setColumn(outterGalaxy.getColumn());
                            bean.setRecPt(((BaseActivity) getActivity()).getActCurrentPt());
                        }
                    }
                    SubscribeDetailActivity.start(getContext(), subInfo.subscribeId, bean);
                }
            }

        });
        layoutManager = new CommonLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(pullAdapter);

        // The loading overlay stays visible until updateList finds rows. Its retry button reloads
        // from the first page.
        loadingBg.setVisibility(View.VISIBLE);
        loadingView.showLoading(); //loading
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading(); //loading
                loadData(true);
            }
        });
    }

    /**
     * Reports a follow or unfollow action with the fragment's column and page names.
     */
    private void sendFollowGalaxy(String subId, String action) {
        FOLLOWXBean bean = new FOLLOWXBean();
        bean.sub_id = subId;
        bean.action = action;
        bean._pm = "订阅号";
        bean.column = getFragOuterColumn();
        bean._pt = getFragCurrentPt();
        bean._rec_pt = getFragPrePt();
        GalaxyReporter.reportFollow(bean);
    }

    // 切换type
    public void switchType(final int type) {
        // listType changes at once, so a callback still in flight for the old type is dropped by
        // the check in networkCallBack.
        this.listType = type;
        recyclerView.stopNestedScroll();
        recyclerView.scrollToPosition(0);
        // Scrolling stays off until updateList turns it back on after data arrives. The list is
        // cleared and reloaded 200 ms later.
        layoutManager.setScrollEnabled(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                subscribes.clear();
                try {
                    subscribeAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadCachedOrNetwork(type);
            }
        }, 200);
    }

    private void loadCachedOrNetwork(int type) {
        // A cached response is used only if it parses to a non-empty list; otherwise a first-page
        // request is made.
        NetResponse response = responseCache.get(type);
        if (response != null) {
            List<SubscribeInfo> list = response.getResultList(new TypeToken<List<SubscribeInfo>>() {
            }.getType());
            if (list != null && !list.isEmpty()) {
                updateList(list, true);
                pageKey = response.getPageKey();
                if (TextUtils.isEmpty(pageKey)) {
                    footerLayout.setVisibility(View.GONE);
                    pullAdapter.setFooterView(null);
                } else {
                    pullAdapter.setFooterView(footerLayout);
                }
                try {
                    pullAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        loadData(true);
    }

    @Override
    public void login(String token, String username, int status, Bundle extra) {
        loadData(true);
    }

    @Override
    public void logout() {
    }

    public void onEventMainThread(SubscribeStatusEvent event) {
        UiLog.logInfo("SubscribeListFragment", "eventBus SubscribeEvent received");
        // Only the first row with a matching id is updated. Its count changes only when the status
        // really differs, so repeated events do not count twice. For example, status 0 with count
        // 10 and an event with status 1 gives count 11, and the same event again changes nothing.
        // Any status other than 1 decrements.
        if (event != null && !TextUtils.isEmpty(event.subscribeId)) {
            for (SubscribeInfo subscribeInfo : subscribes) {
                if (subscribeInfo.getSubscribeId().equals(event.subscribeId)) {
                    if (subscribeInfo.subscribeStatus != event.status) {
                        subscribeInfo.subscribeStatus = event.status;
                        if (event.status == 1) {
                            subscribeInfo.subscribeCount++;
                        } else {
                            subscribeInfo.subscribeCount--;
                        }
                        try {
                            pullAdapter.notifyItemChanged(subscribes.indexOf(subscribeInfo));
                        } catch (Exception e) {
                            e.printStackTrace();
                            pullAdapter.notifyDataSetChanged();
                        }
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onPreExecute(int which) {
    }

    @Override
    public void onCancelled(int which) {
    }

    private void loadData(boolean isFirst) {
        // A first load clears the cursor and re-attaches the footer. A next-page load puts the
        // footer into its loading state.
        if (isFirst) {
            pageKey = "";
            pullAdapter.setFooterView(footerLayout);
        } else {
            footerLayout.setLoadingState();
        }
        Bundle bundle = new Bundle();
        // The type travels with the request so networkCallBack can discard responses for a type
        // that is no longer shown.
        bundle.putInt("_type", listType);
        // Any pending request 101 is cancelled, so only the latest load can deliver results.
        NetworkManager.getInstance().cancelRequest(this, 101);
        String url = AppVersionUtils.appendCursor(ApiEndpoints.squareClassifyContentsUrl + listType, pageKey);
        NetworkManager.getInstance().startRequest(this, 101, bundle, url);
    }

    /**
     * When isFrist is true, the new rows replace the list; otherwise they are appended. An empty
     * list after the update shows the no-data state.
     */
    private void updateList(List<SubscribeInfo> list, boolean isFrist) {
        if (isFrist) {
            subscribes.clear();
            subscribeAdapter.notifyDataSetChanged();
        }
        subscribes.addAll(list);
        if (subscribes.size() > 0) {
            loadingBg.setVisibility(View.GONE);
        } else {
            loadingBg.setVisibility(View.VISIBLE);
            loadingView.showEmpty(R.string.no_data, false);
        }
        layoutManager.setScrollEnabled(true);
    }

    @Override
    public void networkCallBack(int which, Bundle bundle, NetResponse result) {
        // Stale responses are ignored; a null bundle skips this check.
        if (bundle != null && bundle.getInt("_type") != listType) return;
        if (which == 101) {
            if (result.code == 200) {
                List<SubscribeInfo> dataList = result.getResultList(new TypeToken<List<SubscribeInfo>>() {
                }.getType());
                // An empty page after earlier pages means the end was reached, so the cursor and
                // footer are removed. An empty first page shows the no-data state instead.
                if (dataList == null || dataList.isEmpty()) {
                    if (!TextUtils.isEmpty(pageKey) && subscribes.size() > 0) {
                        pageKey = "";
                        footerLayout.setVisibility(View.GONE);
                        pullAdapter.setFooterView(null);
                        pullAdapter.notifyDataSetChanged();
                        return;
                    }
                    loadingBg.setVisibility(View.VISIBLE);
                    loadingView.showEmpty(R.string.no_data, false);
                    return;
                }
                // loadData clears pageKey for first loads, so an empty cursor here marks the first
                // page. Only non-empty first pages are cached.
                boolean isFirst = TextUtils.isEmpty(pageKey);
                if (isFirst) {
                    //  非空数据缓存
                    if (responseCache.size() > 5) {
                        responseCache.removeAt(0);
                    }
                    responseCache.put(listType, result);
                }

                // With 20 rows and a page of 10, startPos is 20 and endPos is 30, so 10 rows are
                // reported inserted at position 20.
                int startPos = isFirst ? 0 : subscribes.size();
                updateList(dataList, isFirst);
                int endPos = subscribes.size();

                // Stores the next cursor; an empty one removes the footer, so load-more stops.
                pageKey = result.getPageKey();
                if (TextUtils.isEmpty(pageKey)) {
                    footerLayout.setVisibility(View.GONE);
                    pullAdapter.setFooterView(null);
                }
                try {
                    if (isFirst) {
                        pullAdapter.notifyDataSetChanged();
                    } else {
                        pullAdapter.notifyItemRangeInserted(startPos, endPos - startPos);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The footer shows an error state whose retry loads the next page. If rows are
                // shown, a toast appears; code -1 gets the network message. With no rows, a
                // full-screen error replaces the list, and its retry reloads the first page.
                footerLayout.setErrorState();
                if (subscribes.size() > 0) {
                    if (result.code == -1) {
                        ToastUtils.show(getActivity(), R.string.net_close_error, rootView);
                    } else {
                        ToastUtils.show(getActivity(), R.string.no_data_try_later, rootView);
                    }
                } else {
                    if (result.code == -1) {
                        loadingBg.setVisibility(View.VISIBLE);
                        loadingView.showNetworkError();
                    } else {
                        loadingBg.setVisibility(View.VISIBLE);
                        loadingView.showError();
                    }
                }
            }
        }
    }
}
