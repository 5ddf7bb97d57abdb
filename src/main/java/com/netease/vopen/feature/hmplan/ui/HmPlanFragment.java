/*
 * Shows a refreshable two-column grid of plan feeds under a header bar, and reports feed clicks
 * and on-screen exposure time to Galaxy analytics. A load starts in loadData, goes through
 * HmPlanPresenter.loadPlan, and comes back to onSuccess or onError. Those lead to renderPlan and
 * updateFeeds, or to showError. The feeds list, the refreshing flag and the nextPage cursor are
 * shared between these steps. Exposure timing stamps a begin time on a feed when its view
 * attaches, and builds an EVBean when the view detaches or when the fragment is hidden; the
 * pending events are then sent in one batch.
 */
package com.netease.vopen.feature.hmplan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.beans.DoubleFeedBean;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.hmplan.adapter.DoubleFeedAdapter;
import com.netease.vopen.feature.hmplan.mvp.HmPlanPresenter;
import com.netease.vopen.feature.hmplan.bean.HmPlanBean;
import com.netease.vopen.feature.hmplan.view.HmPlanHeaderView;
import com.netease.vopen.feature.home.HmHomeFragment;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.home.ResultCallback;
import com.netease.vopen.feature.home.event.ScrollToTopEvent;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.feature.studycenter.beans.GuideEvent;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.feature.video.free.request.PidSubmitter;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.EVTimeTracker;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 计划 tab fragment
 */

public class HmPlanFragment extends BaseFragment implements HmPlanPresenter.HmPlanView, ResultCallback, LoginListener {

    /**
     * Kept across onCreateView calls, so the view tree and the loaded feeds survive a view
     * recreation without reloading.
     */
    private ViewGroup rootView;
    private LoadingView loadingView;

    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;
    private DoubleFeedAdapter feedAdapter;
    private PullToRefreshAdapter refreshAdapter;

    private HmPlanPresenter presenter;
    private HmPlanHeaderView headerView;
    private HmPlanBean.BarBean barInfo;

    private Runnable refreshRunnable;

    /**
     * Used as the Galaxy column, as part of the log tags, and as the value compared with
     * HomeActivity's current column in isCurrentColumnPage.
     */
    private String columnName = "计划学什么";
    /**
     * Set by a refresh request and cleared after renderPlan. While true, the next result replaces
     * the list, rebinds the header bar and is reported to a parent HmHomeFragment.
     */
    private boolean refreshing = false;
    /**
     * Shared with DoubleFeedAdapter. Because the header sits in front of the feeds, feed index i
     * is shown at recycler layout position i + 1.
     */
    private List<DoubleFeedBean> feeds = new ArrayList<>();
    private boolean inHomeActivity = false;

    private final int loadingStyle = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UiLog.logInfo(getLogTag(), "onCreateView");
        // Recomputed on every view creation. It gates the refresh-success toast in renderPlan.
        inHomeActivity = getActivity() instanceof HomeActivity;
        // Only the first creation inflates, wires the views and starts the first refresh. Later
        // calls return the same tree.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.frag_home_column, container, false);

            initViews();
            initPresenter();
            showLoadingState();
            loadData(true);
        }
        // A view can have only one parent, and Android throws when adding a child that still has
        // one. The reused tree is detached from its old container first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        //注册事件
        EventBus.getDefault().register(this);
        LoginManager.getInstance().addListener(this);
        return rootView;
    }

    /**
     * Delivered on the main thread by greenrobot EventBus.
     */
    public void onEventMainThread(ScrollToTopEvent event) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void initPresenter() {
        presenter = getPresenter();
    }

    /**
     * Created lazily, so initPresenter and loadData share the same presenter whichever runs first.
     */
    private HmPlanPresenter getPresenter() {
        if (presenter == null) {
            presenter = new HmPlanPresenter(this);
        }
        return presenter;
    }

    private Fragment getParentHost() {
        return getParentFragment();
    }

    /**
     * Paging cursor passed to loadPlan. It is replaced by plan.getNextFn() after each successful
     * load, and renderPlan compares it with 0.
     */
    private int nextPage = 0;

    private void initViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        // Retrying after a network error reloads as a refresh.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
        loadingView.showLoading();

        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.refresh_view);
        refreshView.setScrollingWhileRefreshingEnabled(true);

        // Pull-to-refresh is on by default. Inside HmHomeFragment it is turned off, and refreshes
        // arrive through onResult instead.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        if (getParentHost() instanceof HmHomeFragment) {
            // 在此关闭下拉刷新
            refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadData(true);
                GalaxyReporter.reportListRefresh(columnName, "down", "manual", "pull");
            }
        });
        // Load-more appends the next page by calling loadData(false).
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
                GalaxyReporter.reportListRefresh(columnName, "up", "manual", "pull");
            }
        });


        recyclerView = refreshView.getRefreshableView();
        // Adds 11dp of padding on both sides of the grid.
        recyclerView.setPadding(DeviceUtil.dpToPxApp( 11), 0, DeviceUtil.dpToPxApp( 11), 0);
        recyclerView.addOnScrollListener(mMiniPlayerScrollListener);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        feedAdapter = new DoubleFeedAdapter(getActivity(), feeds);
        // Clicks with a null feed are ignored. Otherwise the feed is opened and an RCC click event
        // is reported with the click position.
        feedAdapter.setOnItemClickListener(new DoubleFeedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DoubleFeedBean feed, int position) {
                if (feed != null) {
                    openFeed(feed);
                    GalaxyReporter.reportRcc(buildRCCBean(feed, position));
                }
            }
        });

        // The wrapping adapter holds the plan header in front of the feed items.
        refreshAdapter = new PullToRefreshAdapter(feedAdapter);
        View headerView = createHeaderView();
        refreshAdapter.addHeaderView(headerView);

        recyclerView.setAdapter(refreshAdapter);
        // Attach and detach callbacks drive the exposure timing in onChildAttached and
        // onChildDetached.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                onChildAttached(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                onChildDetached(view);
            }
        });
    }

    private View createHeaderView() {
        headerView = new HmPlanHeaderView(getContext());
        return headerView;
    }

    /**
     * Sets the adapter again if it has been cleared; otherwise it redraws every row with
     * notifyDataSetChanged.
     */
    public void refreshFeedAdapter() {
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(refreshAdapter);
        } else {
            refreshAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String getLogTag() {
        return "HmPlanFragment_" + columnName;
    }

    /**
     * 加载数据
     *
     * @param isRefresh 是否刷新
     */
    protected void loadData(boolean isRefresh) {
        // A refresh sets refreshing so the result replaces the list. Load-more clears it so the
        // result is appended. The presenter gets "1" for a refresh and "0" otherwise, and its
        // third argument is true only for load-more.
        if (isRefresh) {
            refreshing = true;
            refreshView.isReadyAtBottom();
        } else {
            refreshing = false;
        }

        getPresenter().loadPlan(nextPage, isRefresh ? "1" : "0", !isRefresh);
    }

    boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onSuccess(HmPlanBean plan) {
        // A null plan is ignored entirely. Otherwise the cursor is advanced before rendering.
        if (plan != null) {
            nextPage = plan.getNextFn();
            renderPlan(plan);
        }
    }

    @Override
    public void onError(int code, String msg) {
        showError(msg);
    }


    public void renderPlan(HmPlanBean planBean) {
        // Stops when the activity is gone or finishing, so no view work happens after the host has
        // left.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        refreshView.onRefreshComplete();
        // The header bar is rebound only on a refresh. Load-more pages leave the header as it is.
        if (refreshing && headerView != null) {
            barInfo = planBean.getBar();
            headerView.bindBar(barInfo);
        }
        List<DoubleFeedBean> items = planBean.getFeeds();
        Fragment parentFragment = getParentHost();
        // A parent HmHomeFragment is told the item count of a refresh; a null list counts as 0.
        // Outside such a parent, a toast is shown only when the fragment sits in HomeActivity, is
        // resumed, and the user pulled by hand.
        if (parentFragment instanceof HmHomeFragment) {
            if (refreshing) {
                int size = 0;
                if (items != null)
                    size = items.size();
                ((HmHomeFragment) parentFragment).onFragmentSelected(this, size);
            }
        } else if (inHomeActivity && isResumed() && refreshView.isManualPullToRefresh()) {
            ToastUtils.showRefreshSuccessToast(getActivity(), R.string.refresh_suc);
        }
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);

        //Galaxy：给加载的内容打上刷新时间的标记
        if (items != null) {
            long timeCurr = System.currentTimeMillis();
            for (DoubleFeedBean feed : items) {
                feed.setEVRefreshTime(timeCurr);
            }
        }

        // Runs before refreshing is cleared, so the flag still chooses between replacing and
        // appending.
        updateFeeds(items, refreshing);

        refreshing = false;

        // nextPage of 0 leads to isReadyAtTop; any other value leads to isReadyAtBottom.
        if (nextPage == 0) {
            refreshView.isReadyAtTop();
        } else {
            refreshView.isReadyAtBottom();
        }

    }

    /**
     * Ends the refresh indicator, marks the load as failed and shows a toast. The full-page
     * network error is shown only when no feeds are on screen, so a failed refresh or load-more
     * keeps the existing content.
     */
    public void showError(String error) {
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
        ToastUtil.showShortToast(error);
        if (feeds.size() == 0) {
            showNetworkError();
        }

        Fragment parentFragment = getParentHost();
        // A parent HmHomeFragment is told only about failures that happened while refreshing.
        if (parentFragment instanceof HmHomeFragment && refreshing) {
            ((HmHomeFragment) parentFragment).onChildRefreshFailed(this, true);
        }
    }

    /**
     * Collects the pids of feeds of type 1, 2 or 99 and submits them, even when the list is empty.
     * For example, items of types 1, 3 and 2 submit two pids. A refresh clears the list before new
     * items are added.
     */
    protected void updateFeeds(List<DoubleFeedBean> items, boolean isRefresh) {
        List<String> pids = new ArrayList<>();
        if (items != null) {
            for (DoubleFeedBean bean : items) {
                if (bean.getType() == 1
                        || bean.getType() == 99
                        || bean.getType() == 2) {
                    pids.add(bean.getPid());
                }
            }
        }
        new PidSubmitter(null).submitPids(pids);
        if (isRefresh) {
            feeds.clear();
        }
        if (items != null) {
            feeds.addAll(items);
        }

        hideLoadingState();

        refreshFeedAdapter();
        // After a refresh the grid jumps to the top, but only if the list has items.
        if (isRefresh) {
            if (feeds != null && feeds.size() > 0) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Attaches a GalaxyBean with this column to the feed before VActionManager acts on it, so the
     * opened page can report where it came from.
     */
    public void openFeed(DoubleFeedBean bean) {
        if (bean != null) {
            GalaxyBean galaxyBean = new GalaxyBean();
            galaxyBean.setColumn(columnName);
            galaxyBean.setRecPt("首页");
            galaxyBean.setPm("信息流");
            galaxyBean.setRecPm("信息流");
            bean.setBeanOuterGalaxy(galaxyBean);

            VActionManager.performAction(getActivity(), bean);
        }
    }

    @Override
    public void onResult(boolean isRefresh, String columnKey) {
        if (getParentHost() instanceof HmHomeFragment) {
            if (!isRefresh) {
                scrollToTop();
                loadData(true);
            } else {
                scrollToTop();
                refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                cancelRefreshTask();
                refreshView.postDelayed(getRefreshRunnable(), 100);
            }
        } else {
            if (recyclerView.canScrollVertically(-1)) {
                recyclerView.scrollToPosition(0);
            } else {
                refreshView.setRefreshing();
            }
        }
    }

    /**
     * Built once and reused, so removeCallbacks in cancelRefreshTask matches the instance that was
     * posted. Exceptions thrown by setRefreshing are caught and printed.
     */
    private Runnable getRefreshRunnable() {
        if (refreshRunnable == null) {
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        refreshView.setRefreshing();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        return refreshRunnable;
    }

    /**
     * Removes a refresh posted by onResult that has not run yet. It is also called from onDestroy.
     */
    public void cancelRefreshTask() {
        try {
            if (refreshView != null) {
                refreshView.removeCallbacks(refreshRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            if (recyclerView.canScrollVertically(-1)) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Gives the loading layout a light gray background, but only when a context is available.
     */
    protected void showLoadingState() {
        if (loadingView != null) {
            loadingView.showLoading();
            LinearLayout layout = loadingView.getLoadingLayout();
            if (layout != null && getContext() != null) {
                layout.setBackgroundColor(getContext().getResources().getColor(R.color.color_fff8f8f8));
            }
        }
    }

    protected void hideLoadingState() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }

    /**
     * Gives the network-error layout the same gray background as the loading state.
     */
    protected void showNetworkError() {
        if (loadingView != null) {
            loadingView.showNetErr();

            if (loadingView != null && getContext() != null) {
                LinearLayout layout = loadingView.getNetErrLayout();
                if (layout != null) {
                    layout.setBackgroundColor(getContext().getResources().getColor(R.color.color_fff8f8f8));
                }
            }
        }
    }


    //////////////////
    //Galaxy recycler_cell_click 设置及上报逻辑
    /////////////////
    //Galaxy recycler_exhibition 设置以及真实曝光逻辑
    //说明：对于Recycller添加onChildAttached/onChildDetached的监听，类似View的可见性监听，如果attached之后再detached，则发送；
    // 若还没detached的，fragment切换了，需要把attached的发送；
    private EVBean buildEVBean(DoubleFeedBean bean, int position) {
        // The offset is the feed index as given, and dus is the time on screen. For example, a
        // begin time of 1000 and a current time of 4500 give dus "3500".
        EVBean EVBean = new EVBean();
        EVBean.column = columnName;
        EVBean.ids = bean.getId();//唯一Id
        EVBean.offsets = String.valueOf(position);//bean排序位置
        EVBean.id = String.valueOf(bean.getEVRefreshTime());//刷新时间
        EVBean.types = String.valueOf(bean.getType());//Item类型
        EVBean.pay_types = "free";//付费类型
        EVBean.layout_types = "D";//列表样式
        EVBean.dus = String.valueOf(System.currentTimeMillis() - bean.getEVBeginTime());
        EVBean._pk = "";
        EVBean._pt = "LIST页";
        EVBean._pm = "信息流";

        return EVBean;
    }

    private RCCBean buildRCCBean(DoubleFeedBean bean, int position) {
        RCCBean rccBean = new RCCBean();
        rccBean.column = columnName;
        rccBean.id = bean.getId();
        // The click offset is the passed position minus one, unlike the EVBean offset, which uses
        // the index unchanged.
        rccBean.offset = String.valueOf(position - 1);
        rccBean.rid = String.valueOf(bean.getEVRefreshTime());
        rccBean.type = String.valueOf(bean.getType());
        rccBean.pay_type = "free";
        rccBean.layout_type = "D";
        rccBean._pk = "";
        rccBean._pt = "LIST页";
        rccBean._pm = "信息流";
        return rccBean;
    }

    //self-logic：View ChildAttached/ChildDetached
    private void onChildAttached(View view) {
        // Starts timing only when the base-class isShowed flag is set and this column is the one
        // selected on the home page.
        logEV("doChildViewAttachedToWindow: isShowed = " + isShowed);

        //是否是当前可见页面
        if (!isShowed) {
            return;
        }

        //是否当前Column
        if (!isCurrentColumnPage()) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof RecyclerView.LayoutParams) {
            // The header takes position 0, so the feed index is one less than the item's position.
            // Positions outside the list are ignored.
            int position = ((RecyclerView.LayoutParams) layoutParams).getViewLayoutPosition() - 1;
            if (position < 0 || position >= feeds.size()) {
                return;
            }
            DoubleFeedBean feedBean = feeds.get(position);
            // Only feeds that implement EVTimeTracker are timed.
            if (feedBean instanceof EVTimeTracker) {
                feedBean.setEVBeginTime(System.currentTimeMillis());
                logEV("position = " + position + " title = " + feedBean.getTitle());
            }
        }
    }

    private void onChildDetached(View view) {
        logEV("doChildViewDetachedFromWindow: ");
        //是否当前Column
        if (!isCurrentColumnPage()) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof RecyclerView.LayoutParams) {
            int position = ((RecyclerView.LayoutParams) layoutParams).getViewLayoutPosition() - 1;
            if (position >= feeds.size() || position < 0) {
                return;
            }
            DoubleFeedBean feedBean = feeds.get(position);
            if (feedBean instanceof EVTimeTracker) {
                // A begin time above zero means the attach was recorded, so an event is built.
                // Resetting to 0 afterwards keeps controlEVData from reporting the same exposure
                // again.
                if (feedBean.getEVBeginTime() > 0) {
                    // The reported offset is the feed index, the same as controlEVData reports.
                    EVBean EVBean = buildEVBean(feedBean, position);
                    EVManager.getInstance().addEvent(EVBean);
                }
                feedBean.setEVBeginTime(0);
                logEV("position = " + position + " title = " + feedBean.getTitle() + " addEVBean ");
            }
        }
    }

    // 1 当前页调用，数据持有的时长要先告一段落，从切换当前页开始重新计算数据持有起始时间
    public void resetEVData() {//切换到当前页
        // On the current column, feeds whose index falls between the first and last visible layout
        // positions get a fresh begin time. On any other column, every begin time is zeroed, so
        // nothing is reported.
        logEV("resetEVData：");

        if (isCurrentColumnPage()) {
            logEV("是当前页，屏幕上 evBeginTime 置 currentTimeMillis");
            //1 Set EVBeginTime for visible items
            if (recyclerView != null) {
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();
                    logEV("first = " + first + " last = " + last);

                    // For example, with first = 0 and last = 5, feed indices 0 to 5 are stamped
                    // with the current time. The indices are compared directly with the layout
                    // positions.
                    for (int i = 0; i < feeds.size(); i++) {
                        DoubleFeedBean feedBean = feeds.get(i);
                        if (i >= first && i <= last) {
                            feedBean.setEVBeginTime(System.currentTimeMillis());
                            logEV("position = " + i + " title = " + feedBean.getTitle());
                        }
                    }
                }
            }
        } else {
            logEV("不是当前页, 全部 evBeginTime 置0");
            for (int i = 0; i < feeds.size(); i++) {
                DoubleFeedBean feedBean = feeds.get(i);
                feedBean.setEVBeginTime(0);
            }
        }
    }

    //1 离开当前页调用，计算目前feeds持有时长，为持有中的项生成EVBean添加进列表
    private void controlEVData() {//离开当前页
        // Reports every tracked feed that is still timing, using its list index as the offset,
        // then zeroes its begin time.
        logEV("controlEVData：");
        boolean hasEV = false;
        for (int i = 0; i < feeds.size(); i++) {
            DoubleFeedBean feedBean = feeds.get(i);
            if (feedBean instanceof EVTimeTracker && feedBean.getEVBeginTime() > 0) {
                hasEV = true;
                EVBean EVBean = buildEVBean(feedBean, i);
                EVManager.getInstance().addEvent(EVBean);
                feedBean.setEVBeginTime(0);
                logEV("position = " + i + " title = " + feedBean.getTitle() + " addEVBean ");
            }
        }
        if (!hasEV) {
            logEV("controlEVData：Current Page has no EVBeans");
        }
    }

    /**
     * True only inside HomeActivity, when its current page is "首页" and its column is non-empty and
     * equal to columnName.
     */
    private boolean isCurrentColumnPage() {
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            if (!TextUtils.equals(homeActivity.getActCurrentPt(), "首页")) {
                return false;
            }
            if (!TextUtils.isEmpty(homeActivity.getColumn())
                    && TextUtils.equals(columnName, homeActivity.getColumn())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onFragShow() {
        super.onFragShow();
        // Begin times are reset only when the base-class mIsFragmentVisible flag is set.
        if (mIsFragmentVisible) {
            resetEVData();
        }
    }

    @Override
    protected void onFragHidden(long millisUntilFinished) {
        // Closes every open exposure before sending the batch, so feeds still on screen are
        // included.
        super.onFragHidden(millisUntilFinished);

        controlEVData();
        EVManager.getInstance().sendToGalaxy();
    }

    @Override
    public void onDestroyView() {
        // Unregisters the listeners added in onCreateView. rootView is kept for the next view
        // creation.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any refresh still posted on refreshView.
        cancelRefreshTask();
    }

    private void logEV(String msg) {
        // Writes a log line only when debug logging is enabled, and swallows any exception.
        try {
            if (ApiEndpoints.debugLogEnabled) {
                UiLog.logInfo(columnName + "_EVManager", "message = " + msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A guide event, a login or a logout each reload the list as a refresh.
     */
    public void onEventMainThread(GuideEvent event) {
        loadData(true);
    }

    @Override
    public void login(String userName, String token, int type, Bundle data) {
        loadData(true);
    }

    @Override
    public void logout() {
        loadData(true);
    }
}
