/*
 * Shows the home recommendation feed: a two-column RecyclerView with one header view (banner,
 * function entries, card widget) inside a pull-to-refresh layout. On first view creation it fills
 * the list from the cached first page, then requests page "1" under request code 103.
 * networkCallBack parses each response and hands it to updateList, which rebuilds or extends the
 * shared items list, marks ad slots and triggers ad loading; the AdLoader callback later swaps
 * feed items for ads at the configured show positions. Child attach/detach and fragment show/hide
 * stamp begin times on EVTimeTracker items and turn finished exposures into EVBeans queued on
 * EVManager.
 */
package com.netease.vopen.feature.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.ad.AdLoader;
import com.netease.vopen.ad.AreaAdView;
import com.netease.vopen.ad.bean.AdItemBean;
import com.netease.vopen.ad.callback.AdLoadListener;
import com.netease.vopen.ad.callback.AdPositionable;
import com.netease.vopen.ad.convert.AdHelper;
import com.netease.vopen.beans.DoubleFeedBean;
import com.netease.vopen.beans.HmModuleListBean;
import com.netease.vopen.beans.HmRecommendBean;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.home.banner.HeaderBannerManager;
import com.netease.vopen.feature.home.beans.HeaderBannerBean;
import com.netease.vopen.feature.home.beans.HeaderFuncBean;
import com.netease.vopen.feature.home.beans.HomeHeaderBean;
import com.netease.vopen.feature.home.func.HeaderFuncAdapter;
import com.netease.vopen.feature.home.mvp.HomeListView;
import com.netease.vopen.feature.home.mvp.HomePresenter;
import com.netease.vopen.feature.home.event.ScrollToTopEvent;
import com.netease.vopen.feature.home.widget.HeaderCardManager;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.feature.pay.PayManager;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.feature.video.free.model.FreeVideoModel;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.util.ActionBeanFactory;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.EVTimeTracker;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.params.RequestParamsHelper;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Header results from HomePresenter arrive through the HomeListView methods, the feed response
 * through networkCallBack, login changes through login/logout, and ResultCallback through
 * onResult.
 */
public class HomeRecommendFragment extends HmBaseFragment implements HomeListView, ResultCallback, LoginListener,
        NetworkCallback {

    /** 推荐列表 */
    protected PullToRefreshRecyclerView refreshLayout;
    /**
     * Taken from refreshLayout.getRefreshableView(); its adapter has one header at position 0, so
     * adapter position n maps to items index n - 1.
     */
    protected RecyclerView recyclerView;
    protected LoadingView loadingView;
    /**
     * Kept across onCreateView calls, so inflation, view setup and the initial loads run only once
     * per fragment instance; later calls return the same tree.
     */
    private ViewGroup rootView;
    private HomeFeedAdapter adapter;
    /**
     * Mixed feed list of DoubleFeedBean, HmModuleListBean and AdItemBean entries, handed to the
     * adapter through setItems; each change made here is followed by notifyDataSetChanged.
     */
    private final List<Object> items = new ArrayList<>();

    private AdLoader adManager;
    /**
     * Filled only by the ad load callback: at most one ad per configured show position, in the
     * order of AdHelper.getShowPositions().
     */
    private final List<AdItemBean> adItems = new ArrayList<>();
    /**
     * Paging value sent as "fn" with every feed request; it is replaced by the response's
     * getNextFn() after each successful load.
     */
    private int pageFn = 0;
    /**
     * Example: a first page of 10 feed items gets show positions 0..9 and leaves this at 9, so a
     * following page starts at 10.
     */
    private int lastPosition = -1;// 已分配的最后一个展示位置，分页加载时据此续排 showPosition
    // 刷新数据来源
    private String refreshSource = "pull";
    /**
     * Created lazily and reused, so cancelPendingRefresh can remove the exact instance that
     * onResult posted.
     */
    private Runnable refreshRunnable;
    /**
     * Static, so the flag is shared by all instances; onResume clears it the first time it sees it
     * set and reloads only the header, not the feed.
     */
    public static boolean refreshOnResume = false;
    /**
     * Reset to 0 for each first-page load and incremented for each load-more request.
     */
    private AtomicInteger loadCounter = new AtomicInteger();

    private HomePresenter homePresenter;
    private HeaderFuncAdapter headerFuncPresenter;
    private HeaderBannerManager bannerPresenter;
    private HeaderCardManager headerCardWidget;
    /**
     * Inflated by createHeaderView during setupRecyclerView; the banner, function area and card
     * widget are all built on this view, so they must be created after it.
     */
    private View headerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeListener in onDestroy; while registered, each login or logout reloads
        // the whole page.
        LoginManager.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and starts loading; the cached page is shown before the
        // network request is sent.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.frag_home_recommend, container, false);
            initViews();
            attachScrollListener();
            //step 1: 去缓存读取到面板数据
            loadCachedRecommend();
            //step 5: 最后拉去推荐列表的数据
            refreshData();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consumes the flag so the header reloads only once per request.
        if (refreshOnResume) {
            refreshOnResume = false;
            loadHomeHeader();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Jumps to adapter position 0, the header, without animation.
     */
    public void onEventMainThread(ScrollToTopEvent scrollToTopEvent) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    protected void onFragShow() {
        super.onFragShow();
        if (mIsFragmentVisible) {
            // Restarts exposure timing for the items currently on screen when the fragment becomes
            // visible.
            resetEVData();

            UiLog.logInfo("HeaderBannerManager", "Banner ev埋点");
            if (bannerPresenter != null) {
                bannerPresenter.onViewShown();
            }
            if (headerCardWidget != null) {
                headerCardWidget.startAutoPlay();
            }
        }
    }

    @Override
    protected void onFragHidden(long showMilliseconds) {
        super.onFragHidden(showMilliseconds);
        UiLog.logInfo("HeaderBannerManager", "Banner ev埋点");
        if (bannerPresenter != null) {
            bannerPresenter.onViewHidden();
        }
        if (headerCardWidget != null) {
            headerCardWidget.stopAutoPlay();
        }
        // Queues exposure events for every item still timing before asking EVManager to send the
        // batch.
        flushEVData();
        EVManager.getInstance().sendToGalaxy();
    }

    private void initViews() {
        refreshLayout = rootView.findViewById(R.id.refresh_view);
        loadingView = rootView.findViewById(R.id.loading_view);
        // Retry re-runs the full first-page load, header included.
        loadingView.setType(1);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
        // Must run before setupRecyclerView, because the adapter is constructed with adManager.
        initAd();
        // Creates headerView, which the next three initializers attach to.
        setupRecyclerView();
        initBanner();
        initHeaderFuncs();
        initHeaderWidget();
    }

    private void setupRecyclerView() {
        refreshLayout.setScrollingWhileRefreshingEnabled(true);
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // An empty refreshSource is reported as an automatic refresh, any other value as
                // manual; the source is then reset to "pull" for the next refresh.
                if (TextUtil.isEmpty(refreshSource)) {
                    GalaxyReporter.reportListRefresh("推荐", "down", "auto", refreshSource);
                } else {
                    GalaxyReporter.reportListRefresh("推荐", "down", "manual", refreshSource);
                }
                refreshSource = "pull";

                loadFirstPage();

            }
        });

        recyclerView = refreshLayout.getRefreshableView();
        // Side padding of 11dp with clipping disabled lets items draw into the padding while
        // scrolling.
        recyclerView.setPadding(DeviceUtil.dpToPxApp(11), 0, DeviceUtil.dpToPxApp(11), 0);
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        refreshLayout.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                GalaxyReporter.reportListRefresh("推荐", "up", "manual", refreshSource);
                refreshSource = "pull";
                // Load-more asks for fnType "0" with more = true, which keeps the current items
                // and appends the next page.
                incrementLoadCounter();
                requestData("0", true);
            }
        });

        // Two spans: single-span items sit side by side, full-width items take both.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null) {
                    // Subtracts the header; example: layout position 3 looks up items index 2.
                    // Notes and videos span both columns, every other type takes one.
                    int viewType = adapter.getItemViewType(position - 1);
                    if (viewType == adapter.getNoteViewType() || viewType == adapter.getVideoViewType()) {
                        return 2;
                    }
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HomeFeedAdapter(getActivity(), adManager);
        adapter.setItems(items);
        PullToRefreshAdapter pullAdapter = new PullToRefreshAdapter(adapter);
        // The header shifts every list position by one, which is why the attach/detach and span
        // code subtract 1.
        pullAdapter.addHeaderView(createHeaderView());
        recyclerView.setAdapter(pullAdapter);
        recyclerView.addOnScrollListener(mMiniPlayerScrollListener);

        // Attach and detach of item views drive the per-item exposure timing and the ad area
        // tracking.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (view != null) {
                    onChildAttached(view);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (view != null) {
                    onChildDetached(view);
                }
            }
        });
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public List<Object> getDataList() {
        // Returns the live list itself, so callers see and affect the same items the adapter
        // shows.
        return items;
    }

    private View createHeaderView() {
        // Inflated with no parent; the pull-to-refresh adapter adds it as its header view.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.frag_hm_home_header, null, false);
        return headerView;
    }

    private void initAd() {
        adManager = new AdLoader(getActivity());
        adManager.setListener(new AdLoadListener() {
            @Override
            public void onLoadError(int requestCode, int errorCode, String errorMessage) {
                // A failed ad load leaves adItems empty, so later insertAdItems passes place no
                // ads.
                adItems.clear();
            }

            @Override
            public void onLoadSuccess(List<AdItemBean> adItemBeans, int requestCode) {
                try {
                    // Each callback starts from an empty adItems, dropping ads from an earlier
                    // load.
                    adItems.clear();
                    if (adItemBeans == null || adItemBeans.isEmpty()) {
                        return;
                    }
                    // For each show position in order, keeps the first non-null ad whose position
                    // matches; extra ads for the same position and ads for unlisted positions are
                    // dropped. Example: positions [3, 8] and ads at 8, 3, 3 give adItems = [first
                    // ad at 3, ad at 8].
                    List<Integer> showPositions = AdHelper.getShowPositions();
                    for (int pos : showPositions) {
                        for (AdItemBean adItemBean : adItemBeans) {
                            if (adItemBean != null && adItemBean.getAdInfo() != null
                                    && adItemBean.getAdInfo().getPosition() == pos) {
                                adItems.add(adItemBean);
                                break;
                            }
                        }
                    }

                    // Places the ads into the list as it is now, which may already hold more than
                    // one page.
                    insertAdItems();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadCachedRecommend() {
        //step 2:加载header adapter
        loadHeaderFuncData();
        //step 3:加载列表切换到第一个点
        HmRecommendBean cache = AppCache.getHomeRecommend();
        if (cache != null && cache.getHzRecommendList() != null && cache.getHzRecommendList().size() > 0) {
            // One-shot listener: after the next layout pass it scrolls to the top and removes
            // itself, so later layouts do not jump back.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    recyclerView.scrollToPosition(0);
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            // fromCache = true skips both ad loading and ad insertion for cached data.
            updateList(cache, false, true);
        }
    }

    /**
     * Used at first view creation, by the retry button and on login/logout; it always reports the
     * refresh as "auto" with the current refreshSource.
     */
    private void refreshData() {
        loadFirstPage();
        GalaxyReporter.reportListRefresh("推荐", "down", "auto", refreshSource);
    }

    /**
     * Resets the load counter, reloads the header and requests fnType "1" as a non-appending load.
     */
    private void loadFirstPage() {
        resetLoadCounter();
        loadHomeHeader();
        requestData("1", false);
    }

    @Override
    public void onResult(boolean isSuccess, String source) {
        // On failure the first page is reloaded directly; on success a refresh is posted so the
        // pull-to-refresh indicator drives the reload.
        if (!isSuccess) {
            scrollToTopIfNeeded();
            loadFirstPage();
        } else {
            if (!TextUtil.isEmpty(source)) {
                // An empty source keeps the previous refreshSource, which the refresh listener
                // then reports.
                refreshSource = source;
            }
            scrollToTopIfNeeded();
            refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // Removing the pending runnable first leaves at most one refresh queued even if
            // onResult fires several times within 100 ms.
            cancelPendingRefresh();
            refreshLayout.postDelayed(getRefreshRunnable(), 100);
        }
    }

    private Runnable getRefreshRunnable() {
        if (refreshRunnable == null) {
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Failures while starting the refresh animation are only printed.
                        refreshLayout.setRefreshing();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        return refreshRunnable;
    }

    public void cancelPendingRefresh() {
        try {
            if (refreshLayout != null) {
                refreshLayout.removeCallbacks(refreshRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scrollToTopIfNeeded() {
        if (recyclerView != null) {
            // canScrollVertically(-1) is true only when content lies above the viewport, so the
            // list stays put when already at the top.
            boolean canScrollToTop = recyclerView.canScrollVertically(-1);
            if (canScrollToTop) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    private void destroyAd() {
        UiLog.logInfo("HomeRecommendFragment", "destroyAd:");
        if (adManager != null) {
            adManager.destroy();
        }
    }

    private void loadAdInfo() {
        UiLog.logInfo("HomeRecommendFragment", "loadAdInfo:");
        // Clears adItems before the request, so no old ads are inserted while the new load is
        // pending; the result arrives in the listener set up in initAd.
        adItems.clear();
        adManager.load("HPSTREAMAD");
    }

    private void resetLoadCounter() {
        loadCounter.set(0);
    }

    private void incrementLoadCounter() {
        loadCounter.incrementAndGet();
    }

    private void requestData(String fnTyep, boolean more) {
        // A non-appending load restarts show positions at 0 and shows the loading view only when
        // the list is still empty.
        if (!more) {
            lastPosition = -1;
            if (refreshLayout != null) {
                refreshLayout.isReadyAtBottom();
            }
            if (items != null && items.size() == 0) {
                showLoading();
            }
        }

        Map<String, String> argExtra = new HashMap<>();
        // Network type goes out as "2" on Wi-Fi and "1" otherwise.
        argExtra.put("netType", NetworkUtil2.isWifi(getActivity()) ? "2" : "1");
        argExtra.put("fnType", fnTyep);
        // pageFn is sent as-is, including for fnType "1" loads.
        argExtra.put("fn", pageFn + "");
        // Logged-out users also send the guide phase and direction ids read from AppCache.
        if (!LoginHelper.isLoggedIn()) {
            argExtra.put("phaseId", AppCache.getScGuidePhase());
            argExtra.put("targetIds", AppCache.getScGuideDirectionIds());
        }

        RequestParamsHelper.addCommonParams(argExtra);

        Bundle reqExtra = new Bundle();
        reqExtra.putBoolean("more", more);

        // Any outstanding request under code 103 is cancelled first; reqExtra carries the more
        // flag back to networkCallBack.
        NetworkManager.getInstance().cancelRequest(this, 103);

        NetworkManager.getInstance().request(this, 103, reqExtra,
                ApiEndpoints.homePageListUrl, argExtra);
    }

    /**
     * Appends to items; a null bean yields a null list and leaves items unchanged.
     */
    private void addRecommendItems(HmRecommendBean recommendBean) {
        UiLog.logInfo("HomeRecommendFragment", "insertDataUpdateUI:");
        List<Object> itemList = buildItemList(recommendBean);
        if (itemList != null) {
            items.addAll(itemList);
        }
    }

    /**
     * startPos is the list size before the new page was appended. Marks run only while that size
     * is below the last show position; example: positions [3, 8] and startPos 0 with 10 items mark
     * items[2] and items[7], while startPos 8 marks nothing.
     */
    private void setAdPositions(int startPos) {
        UiLog.logInfo("HomeRecommendFragment", "setAdPosition:");
        List<Integer> showPositions = AdHelper.getShowPositions();
        if (showPositions.size() > 0 && startPos < showPositions.get(showPositions.size() - 1)) {
            for (int i = 0; i < showPositions.size(); i++) {
                int pos = showPositions.get(i) - 1;
                // Slots beyond the current list length are skipped.
                if (pos < items.size()) {
                    markAdPosition(items.get(pos));
                }
            }
        }
    }

    /**
     * Returns null for a null bean; otherwise each feed item is followed by every module whose
     * position string equals "type#id" of that item.
     */
    private List<Object> buildItemList(HmRecommendBean cache) {
        long evRefreshTime = System.currentTimeMillis();
        List<Object> mergedList = null;
        if (cache != null) {
            mergedList = new ArrayList<>();
            List<DoubleFeedBean> hzRecommendList = cache.getHzRecommendList();
            List<HmModuleListBean> homeModuleList = cache.getHomeModuleList();
            if (hzRecommendList != null) {
                for (int i = 0; i < hzRecommendList.size(); i++) {
                    DoubleFeedBean feedBean = hzRecommendList.get(i);
                    // All items of one batch share the same refresh time, used as the exposure id
                    // when an item has no trace id.
                    feedBean.setEVRefreshTime(evRefreshTime);
                    feedBean.setShowPosition(lastPosition + i + 1);
                    mergedList.add(feedBean);
                    // Advances lastPosition once per batch; example: lastPosition -1 and 4 items
                    // give positions 0..3 and leave lastPosition at 3. An empty batch leaves it
                    // unchanged.
                    if (i == hzRecommendList.size() - 1) {
                        lastPosition = lastPosition + i + 1;
                    }
                    if (homeModuleList != null) {
                        for (HmModuleListBean moduleBean : homeModuleList) {
                            moduleBean.setEVRefreshTime(evRefreshTime);
                            String positionStr = feedBean.getType() + "#" + feedBean.getId();
                            // Every module is compared against every feed item, so if two feed
                            // items share type and id a matching module is added after each of
                            // them.
                            if (moduleBean != null && Objects.equals(moduleBean.getPosition(), positionStr)) {
                                mergedList.add(moduleBean);
                            }
                        }
                    }
                }
            }
        }
        return mergedList;
    }

    /**
     * Walks items counting feed slots: DoubleFeedBean and AdItemBean each count one, modules count
     * none. When count + 1 equals an ad's position the feed item is replaced by that ad. Example:
     * ad at position 3 and items [F0, M, F1, F2]: F0 and F1 raise the count to 2, so F2 becomes
     * the ad.
     */
    private void insertAdItems() {
        UiLog.logInfo("HomeRecommendFragment", "insertAdItemBean:");
        try {
            if (items == null) {
                return;
            }
            List<Integer> showPositions = AdHelper.getShowPositions();

            int showAdPos = 0;
            for (int pos = 0; pos < items.size(); pos++) {
                Object itemBean = items.get(pos);
                // Clears every walked item's mark first, so after the pass only ads carry the
                // ad-position flag within the walked range.
                unmarkAdPosition(itemBean);
                if (itemBean instanceof DoubleFeedBean) {
                    for (int i = 0; i < adItems.size(); i++) {
                        AdItemBean adItemBean = adItems.get(i);
                        if (adItemBean.getAdInfo() != null
                                && adItemBean.getAdInfo().getPosition() == showAdPos + 1) {
                            // The ad inherits the replaced item's trace id, refresh time and show
                            // position, which createAdEVBean later reports.
                            adItemBean.traceId = ((DoubleFeedBean) itemBean).getTraceId();
                            adItemBean.refreshTime = ((DoubleFeedBean) itemBean).getEVRefreshTime();
                            adItemBean.setShowPosition(((DoubleFeedBean) itemBean).getShowPosition());
                            // Replacing in place keeps the list length unchanged, so pos stays
                            // valid for the rest of the loop.
                            items.remove(itemBean);
                            items.add(pos, adItemBean);
                            markAdPosition(items.get(pos));
                        }
                    }

                    showAdPos++;
                } else if (itemBean instanceof AdItemBean) {
                    markAdPosition(itemBean);
                    showAdPos++;
                }

                // Stops once pos passes the largest configured show position; later items keep
                // whatever marks they had.
                if (pos > showPositions.get(showPositions.size() - 1)) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void markAdPosition(Object itemBean) {
        // Items that do not implement AdPositionable are ignored here and in unmarkAdPosition.
        if (itemBean instanceof AdPositionable) {
            ((AdPositionable) itemBean).setIsAdPosition(true);
        }
    }

    private void unmarkAdPosition(Object itemBean) {
        if (itemBean instanceof AdPositionable) {
            ((AdPositionable) itemBean).setIsAdPosition(false);
        }
    }

    @Override
    public void networkCallBack(int requestCode, Bundle reqExtra, NetResponse result) {
        // Responses that arrive after the activity is gone or finishing are dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        switch (requestCode) {
            case 103:
                switch (result.code) {
                    case 200:
                        hideLoading();
                        refreshLayout.onRefreshComplete();
                        // Both pull-down and load-more indicators are closed before the response
                        // is applied.
                        refreshLayout.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);

                        boolean more = false;
                        if (reqExtra != null) {
                            more = reqExtra.getBoolean("more", false);
                        }
                        HmRecommendBean resultBean = result.parse(HmRecommendBean.class);
                        // Only first-page bodies are saved to AppCache, and only first pages
                        // report their feed size to the parent HmHomeFragment.
                        if (!more) {
                            AppCache.saveHomeRecommend(result.body.toString());
                            Fragment parentFragment = getParentFragment();
                            if (parentFragment instanceof HmHomeFragment) {
                                List<DoubleFeedBean> hzRecommendList = resultBean.getHzRecommendList();
                                int size = 0;
                                if (hzRecommendList != null) {
                                    size = hzRecommendList.size();
                                }
                                ((HmHomeFragment) parentFragment).onFragmentSelected(this, size);
                            }
                        }
                        pageFn = resultBean.getNextFn();
                        updateList(resultBean, more, false);
                        // A pageFn of 0 from the server switches the list into its top state; any
                        // other value into its bottom state.
                        if (pageFn == 0) {
                            refreshLayout.isReadyAtTop();
                        } else {
                            refreshLayout.isReadyAtBottom();
                        }

                        break;
                    case -1:
                        refreshLayout.onRefreshComplete();
                        refreshLayout.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
                        ToastUtil.showShortToast(R.string.net_close_error);
                        // Keeps existing content on failure; the error view appears only when
                        // nothing is shown yet.
                        if (items.isEmpty()) {
                            showNetError();
                        } else {
                            hideLoading();
                        }
                        more = false;
                        if (reqExtra != null) {
                            more = reqExtra.getBoolean("more", false);
                        }
                        // First-page network failures tell the parent with true, while other
                        // failures in the default branch tell it with false.
                        if (!more) {
                            Fragment parentFragment = getParentFragment();
                            if (parentFragment instanceof HmHomeFragment) {
                                ((HmHomeFragment) parentFragment).onFragmentVisibility(this, true);
                            }
                        }
                        break;
                    default:
                        refreshLayout.onRefreshComplete();
                        refreshLayout.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
                        ToastUtil.showShortToast(R.string.no_data_try_later);
                        // The no-data view replaces the list only when it is empty; otherwise the
                        // content stays and only a toast is shown.
                        if (items.isEmpty()) {
                            showNoData();
                        } else {
                            hideLoading();
                        }
                        more = false;
                        if (reqExtra != null) {
                            more = reqExtra.getBoolean("more", false);
                        }
                        if (!more) {
                            Fragment parentFragment = getParentFragment();
                            if (parentFragment instanceof HmHomeFragment) {
                                ((HmHomeFragment) parentFragment).onFragmentVisibility(this, false);
                            }
                        }

                        break;
                }
                break;

        }
    }

    /**
     * Shared by network and cache paths; a non-appending load clears items first, then the new
     * page is appended and ad slots are marked from the old size.
     */
    protected void updateList(HmRecommendBean resultBean, boolean more, boolean fromCache) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (!more) {
                items.clear();
            }
            int size = items.size();
            addRecommendItems(resultBean);
            setAdPositions(size);
            // First network pages start a fresh ad request whose callback inserts ads later;
            // appended pages place the ads already in adItems right away.
            if (!fromCache) {
                if (!more) {
                    loadAdInfo();
                } else {
                    insertAdItems();
                }
            }

            adapter.notifyDataSetChanged();

            // An empty list after the update shows the no-data view.
            if (!items.isEmpty()) {
                hideLoading();
            } else {
                showNoData();
            }

            preloadVideoIds(resultBean);

            markAdPosition(!more);
        }
    }

    /**
     * Collects the pid of each feed item of type 1, 2 or 99; the detail request is sent even when
     * the list is empty.
     */
    private void preloadVideoIds(HmRecommendBean resultBean) {
        if (resultBean == null) {
            return;
        }
        List<String> vids = new ArrayList<>();
        if (resultBean.getHzRecommendList() != null && resultBean.getHzRecommendList().size() > 0) {
            for (DoubleFeedBean bean : resultBean.getHzRecommendList()) {
                if (bean.getType() == 1 || bean.getType() == 99
                        || bean.getType() == 2) {
                    vids.add(bean.getPid());
                }
            }
        }
        // prefetch the vids
        FreeVideoModel preloader = new FreeVideoModel(null);
        preloader.requestDetailList(vids);
    }

    protected void showLoading() {
        if (loadingView != null) {
            loadingView.showLoading();
            LinearLayout loadingLayout = loadingView.getLoadingLayout();
            if (loadingLayout != null && getContext() != null) {
                // The loading, no-data and error views all get the same background color from
                // resources.
                loadingLayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_fff8f8f8));
            }
        }
    }

    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.showContent();
        }
    }

    protected void showNoData() {
        if (loadingView != null) {
            loadingView.showNoData();
            LinearLayout noDataLayout = loadingView.getNoDataLayout();
            if (noDataLayout != null && getContext() != null) {
                noDataLayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_fff8f8f8));
            }
        }
    }

    protected void showNetError() {
        if (loadingView != null) {
            loadingView.showNetError();
            if (loadingView != null && getContext() != null) {
                LinearLayout linearLayout = loadingView.getNetErrLayout();
                if (linearLayout != null) {
                    linearLayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_fff8f8f8));
                }

            }
        }
    }

    @Override
    public void login(String uid, String token, int loginType, Bundle extra) {
        refreshData();
    }

    @Override
    public void logout() {
        refreshData();
    }

    @Override
    public void onDestroy() {
        // Releases the ad loader, any posted refresh, the login listener and the card widget.
        super.onDestroy();
        destroyAd();
        cancelPendingRefresh();
        LoginManager.getInstance().removeListener(this);
        releaseHeaderWidget();
    }

    private void releaseHeaderWidget() {
        if (headerCardWidget != null) {
            headerCardWidget.destroy();
        }
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * offsets uses the item's show position, not its list index. Type 253 leaves pay and layout
     * fields unset; types 141, 142, 143 and 200 are reported as "payed", others as "free". dus is
     * the elapsed time in ms: begin 1000, now 4500 gives "3500".
     */
    private EVBean createFeedEVBean(DoubleFeedBean feedBean, int pos) {

        EVBean evBean = new EVBean();
        evBean.column = "推荐";
        evBean.offsets = String.valueOf(feedBean.getShowPosition());
        evBean.id = TextUtils.isEmpty(feedBean.getTraceId()) ? String.valueOf(feedBean.getEVRefreshTime())
                : feedBean.getTraceId();
        evBean.types = String.valueOf(feedBean.getClientCommonType());
        evBean.ids = feedBean.getId();
        if (feedBean.getClientCommonType() != 253) {
            if (feedBean.getClientCommonType() == 141
                    || feedBean.getClientCommonType() == 142
                    || feedBean.getClientCommonType() == 143
                    || feedBean.getClientCommonType() == 200) {// 付费
                evBean.pay_types = "payed";
            } else {
                evBean.pay_types = "free";
            }
            evBean.layout_types = "D";
            evBean._pk = "";
        }

        evBean.dus = String.valueOf(System.currentTimeMillis() - feedBean.getEVBeginTime());
        evBean._pt = "首页";
        evBean._pm = "信息流";
        return evBean;
    }

    private EVBean createModuleEVBean(HmModuleListBean beanOuter, int pos) {
        // Only video modules produce an event; any other module returns null and no event is
        // queued.
        if (beanOuter.getBizCode() != HmModuleListBean.Companion.getMODULE_TYPE_VIDEO()) {
            return null;
        }

        List<Object> list = null;
        try {
            // The first content item is read as a DoubleFeedBean; a failed cast, an empty list or
            // a null list makes the catch return null.
            list = (List<Object>) beanOuter.getContentsBean();
            DoubleFeedBean homeHeaderBean = (DoubleFeedBean) list.get(0);
            EVBean evBean = new EVBean();
            evBean.column = "推荐";
            // Unlike feed items, offsets here is the module's list index.
            evBean.offsets = String.valueOf(pos);
            evBean.id = TextUtils.isEmpty(homeHeaderBean.getTraceId()) ? String.valueOf(homeHeaderBean.getEVRefreshTime())
                    : homeHeaderBean.getTraceId();
            evBean.types = String.valueOf(homeHeaderBean.getClientCommonType());
            evBean.ids = homeHeaderBean.getId();
            if (homeHeaderBean.getClientCommonType() != 253) {
                if (homeHeaderBean.getClientCommonType() == 141
                        || homeHeaderBean.getClientCommonType() == 142
                        || homeHeaderBean.getClientCommonType() == 143
                        || homeHeaderBean.getClientCommonType() == 200) {// 付费
                    evBean.pay_types = "payed";
                } else {
                    evBean.pay_types = "free";
                }
                evBean.layout_types = "D";
                evBean._pk = "";
            }

            evBean.dus = String.valueOf(System.currentTimeMillis() - beanOuter.getEVBeginTime());
            evBean._pt = "首页";
            evBean._pm = "自动播放卡片";

            return evBean;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Ads carry no pay fields; the id falls back to the refresh time copied from the replaced feed
     * item.
     */
    private EVBean createAdEVBean(AdItemBean itemAdBean, int pos) {
        EVBean evBean = new EVBean();
        evBean.column = "推荐";
        evBean._pm = "信息流";
        evBean._pt = "首页";
        evBean.layout_types = "D";
        evBean.dus = String.valueOf(System.currentTimeMillis() - itemAdBean.evBeginTime);
        evBean.types = "" + itemAdBean.getAdType();
        evBean.offsets = String.valueOf(itemAdBean.getShowPosition());
        evBean.ids = itemAdBean.getAdId();
        evBean.id = TextUtils.isEmpty(itemAdBean.traceId) ? String.valueOf(itemAdBean.refreshTime) : itemAdBean.traceId;
        return evBean;
    }

    private void onChildAttached(View view) {
        logEV("doChildViewAttachedToWindow: isShowed = " + isShowed);
        try {
            // Timing starts only while the fragment is shown and the host activity's column is
            // "推荐"; otherwise the item keeps a zero begin time and its detach emits nothing.
            if (isShowed) {
                if (getActivity() instanceof BaseActivity) {
                    logEV("Home的column: " + ((BaseActivity) getActivity()).getColumn());
                    logEV("本column：推荐");
                }
                if (getActivity() instanceof BaseActivity && !TextUtils.isEmpty(((BaseActivity) getActivity()).getColumn())
                        && ((BaseActivity) getActivity()).getColumn().equals("推荐")) {
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    if (lp instanceof RecyclerView.LayoutParams) {
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) lp;
                        // Subtracts the header to get the items index; the header itself gives -1
                        // and is skipped.
                        int position = layoutParams.getViewAdapterPosition() - 1;
                        if (position >= 0 && position < items.size()) {
                            Object itemBean = items.get(position);
                            if (itemBean instanceof EVTimeTracker) {
                                ((EVTimeTracker) itemBean).setEVBeginTime(System.currentTimeMillis());
                                // Passes the layout position (index + 1) so the ad area view lands
                                // on the right holder.
                                refreshAdView(itemBean, position + 1);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs without the visibility check; an event is queued only when a begin time was set, and
     * the time is then zeroed so the same exposure is not counted again by flushEVData.
     */
    private void onChildDetached(View view) {
        logEV("doChildViewDetachedFromWindow: ");
        try {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) lp;
                int position = layoutParams.getViewAdapterPosition() - 1;
                if (position >= 0 && position < items.size()) {
                    Object itemBean = items.get(position);
                    if (itemBean instanceof EVTimeTracker) {
                        EVBean evBean = null;
                        if (((EVTimeTracker) itemBean).getEVBeginTime() > 0) {
                            // Reads the exposed-area percent before the event is built; non-ad
                            // slots report "0.0".
                            String percent = collectAdAreaPercent(itemBean, position + 1);
                            if (itemBean instanceof DoubleFeedBean) {
                                evBean = createFeedEVBean((DoubleFeedBean) itemBean, position);
                                logEV("Video: position = " + position + " title = " + ((DoubleFeedBean) itemBean).getTitle() + " addEVBean ");
                            } else if (itemBean instanceof AdItemBean) {
                                evBean = createAdEVBean((AdItemBean) itemBean, position);
                            } else if (itemBean instanceof HmModuleListBean) {
                                evBean = createModuleEVBean((HmModuleListBean) itemBean, position);
                            }
                            if (evBean != null) {
                                evBean.exposurepercents = percent;
                                EVManager.getInstance().addEvent(evBean);
                            }
                        }
                        ((EVTimeTracker) itemBean).setEVBeginTime(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets a fresh begin time on each tracking item whose list index falls between the first and
     * last visible positions; with no visible children both are -1 and nothing matches.
     */
    public void resetEVData() {
        logEV("resetEVData: ");
        if (recyclerView != null) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                logEV("first = " + first + " last = " + last);
                for (int i = 0; i < items.size(); i++) {
                    Object itemBean = items.get(i);
                    if (itemBean instanceof EVTimeTracker) {
                        if (i >= first && i <= last) {
                            ((EVTimeTracker) itemBean).setEVBeginTime(System.currentTimeMillis());
                            refreshAdView(itemBean, i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Emits an event for every item still timing, visible or not, then zeroes its begin time.
     */
    private void flushEVData() {
        logEV("controlEVData: ");
        for (int i = 0; i < items.size(); i++) {
            Object itemBean = items.get(i);
            if (itemBean instanceof EVTimeTracker) {
                if (((EVTimeTracker) itemBean).getEVBeginTime() > 0) {
                    String percent = collectAdAreaPercent(itemBean, i);

                    EVBean evBean = null;
                    if (itemBean instanceof DoubleFeedBean) {
                        evBean = createFeedEVBean((DoubleFeedBean) itemBean, i);
                        logEV("Video: position = " + i + " title = " + ((DoubleFeedBean) itemBean).getTitle() + " addEVBean ");
                    } else if (itemBean instanceof AdItemBean) {
                        evBean = createAdEVBean((AdItemBean) itemBean, i);
                    } else if (itemBean instanceof HmModuleListBean) {
                        evBean = createModuleEVBean((HmModuleListBean) itemBean, i);
                    }

                    if (evBean != null) {
                        evBean.exposurepercents = percent;
                        EVManager.getInstance().addEvent(evBean);
                    }

                    ((EVTimeTracker) itemBean).setEVBeginTime(0);
                }
            }
        }
    }

    /**
     * Only for items flagged as ad positions: adds an AreaAdView to the item view if missing, then
     * resets it and starts tracking.
     */
    private void refreshAdView(Object itemBean, int position) {
        try {
            if (itemBean instanceof AdPositionable) {
                if (((AdPositionable) itemBean).isAdPosition()) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(position);
                    if (viewHolder != null) {
                        View areaView = viewHolder.itemView.findViewById(R.id.area_ad_view);
                        if (viewHolder.itemView instanceof ViewGroup) {
                            if (areaView == null) {
                                areaView = new AreaAdView(getContext());
                                ((ViewGroup) viewHolder.itemView).addView(areaView);
                            }
                            ((AreaAdView) areaView).reset();
                            ((AreaAdView) areaView).startTrack();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to "0.0"; when an area view is found it reads the percent, stops tracking and
     * removes the view, so the next attach adds a fresh one.
     */
    private String collectAdAreaPercent(Object itemBean, int position) {
        String percent = "0.0";
        try {
            if (itemBean instanceof AdPositionable) {
                if (((AdPositionable) itemBean).isAdPosition()) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(position);
                    if (viewHolder != null) {
                        View areaView = viewHolder.itemView.findViewById(R.id.area_ad_view);
                        if (areaView instanceof AreaAdView) {
                            percent = ((AreaAdView) areaView).getAreaPercent();

                            ((AreaAdView) areaView).stopTrack();
                            if (viewHolder.itemView instanceof ViewGroup) {
                                ((ViewGroup) viewHolder.itemView).removeView(areaView);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return percent;
    }

    private void logEV(String msg) {
        try {
            // Logs only when debug logging is enabled.
            if (ApiEndpoints.debugLogEnabled) {
                UiLog.logInfo("推荐_EVManager", "message = " + msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadHomeHeader() {
        // Results arrive in onHomeHeaderLoaded or showError.
        getHomePresenter().load();
    }

    /**
     * Created on first use and reused for later header loads.
     */
    private HomePresenter getHomePresenter() {
        if (homePresenter == null) {
            homePresenter = new HomePresenter(this);
        }
        return homePresenter;
    }

    private void initHeaderFuncs() {
        headerFuncPresenter = new HeaderFuncAdapter(getContext(), headerView, getColumnName());
        headerFuncPresenter.setListener(new HeaderFuncAdapter.HeaderFuncListener() {
            @Override
            public void onHeaderFuncClick(HeaderFuncBean funcBean, int position) {
                try {
                    // The pay source is recorded before the click is dispatched.
                    PayManager.getInstance().recordSource(PayManager.PAY_SOURCE_HOME_FUNC);
                    HomeRecommendFragment.this.onHeaderFuncClick(funcBean, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void onHeaderFuncClick(HeaderFuncBean funcBean, int position) {
        // The click's reporting bean is attached to funcBean before the action runs.
        funcBean.setBeanOuterGalaxy(new GalaxyBean()
                .setColumn("推荐")
                .setPt("首页")
                .setRecPt("首页")
                .setRecPk(funcBean.getId() + "")
                .setRecPm("首页功能区"));
        VActionManager.performAction(getActivity(), funcBean);
    }

    private void initHeaderWidget() {
        this.headerCardWidget = new HeaderCardManager(getActivity(), headerView);
    }

    private void loadHeaderFuncData() {
        // Cached function entries are shown until onHomeHeaderLoaded replaces them with fresh
        // ones.
        ArrayList<HeaderFuncBean> headerFuncList = AppCache.getHeaderFuncList();
        headerFuncPresenter.setItems(headerFuncList);
    }

    private void initBanner() {
        bannerPresenter = new HeaderBannerManager(getActivity(), headerView);
        bannerPresenter.setListener(new HeaderBannerManager.HeaderBannerListener() {
            @Override
            public void onBannerClick(HeaderBannerBean bannerBean) {
                // Null banners are ignored; otherwise the reporting bean is set before the action
                // is dispatched and the pay source recorded afterwards.
                if (bannerBean != null) {
                    bannerBean.setBeanOuterGalaxy(new GalaxyBean()
                            .setColumn("推荐")
                            .setPt("首页")
                            .setPm("新版首页banner"));
                    VActionManager.dispatchAction(getActivity(), ActionBeanFactory.create(6, bannerBean));
                    PayManager.getInstance().recordSource(PayManager.PAY_SOURCE_BANNER);
                }
            }
        });
    }

    @Override
    public void onHomeHeaderLoaded(HomeHeaderBean bean) {
        // A null bean leaves banner, function area and cards unchanged but still hides the loading
        // view.
        if (bean != null) {
            bannerPresenter.setBanners(bean.getBanners());
            bannerPresenter.refresh();

            headerFuncPresenter.setItems(bean.getHeaderFuncBeans());

            headerCardWidget.setData(bean.getCardList());
        }
        hideLoading();
    }

    @Override
    public void showError(int code, String message) {
        hideLoading();
    }


}
