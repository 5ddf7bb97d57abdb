/*
 * A paged community "square" feed fragment loads idea posts through SquarePresenter and splices
 * topic cards into the first page. It also drives a header with banner, groups, hot topics and a
 * danmu animation, and records how long each item stays on screen. A load starts in requestData:
 * with no page token it asks for topics first, and the topic callbacks then request the feed, so
 * topic positions are known before onIdeaFeedLoaded merges them. The isRefresh flag decides
 * whether header data is fetched too. Lifecycle, visibility, orientation and scroll callbacks
 * share headerVisible and mIsFragmentVisible to decide when the header animation runs. Exposure
 * begins when an item attaches to the window and is queued to EVManager on detach or hide; it is
 * flushed on pause or when the fragment goes hidden.
 */
package com.netease.vopen.feature.newcom.square;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.common.baseptr.java.BaseRecyclerViewFragment;
import com.netease.vopen.common.baseptr.java.CommonLinearLayoutManager;
import com.netease.vopen.common.baseptr.java.RecyclerViewUtils;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDetailEvent;
import com.netease.vopen.feature.home.beans.HeaderBannerBean;
import com.netease.vopen.feature.home.widget.HomeRefreshLayout;
import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;
import com.netease.vopen.feature.newcom.bean.SquareGroupInfo;
import com.netease.vopen.feature.newcom.callback.FeedCardCallback;
import com.netease.vopen.feature.newcom.callback.GroupIdeaCallback;
import com.netease.vopen.feature.newcom.callback.RefreshCallback;
import com.netease.vopen.feature.newcom.callback.VideoControl;
import com.netease.vopen.feature.newcom.callback.VideoStateListener;
import com.netease.vopen.feature.newcom.group.GroupIdeaActions;
import com.netease.vopen.feature.newcom.group.GroupIdeaUtil;
import com.netease.vopen.feature.newcom.group.adapter.GroupIdeaFeedAdapter;
import com.netease.vopen.feature.newcom.group.video.FeedVideoPlayer;
import com.netease.vopen.feature.newcom.square.presenter.SquarePresenter;
import com.netease.vopen.feature.newcom.square.presenter.SquareView;
import com.netease.vopen.feature.newcom.square.bean.JSDRefreshBean;
import com.netease.vopen.feature.newcom.square.ui.SquareHeaderLayout;
import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;
import com.netease.vopen.feature.video.free.BannerNavigator;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.danmu.bean.DanmuData;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's SquareView and as the adapter's GroupIdeaCallback, so both presenter
 * results and share actions come back here.
 */
public class SquareFeedListFragment extends BaseRecyclerViewFragment<GroupIdeaFeedInfo> implements GroupIdeaCallback, SquareView {
    /**
     * Injected by the container; the adapter receives only the value present when initData runs
     * bindAdapterCallbacks.
     */
    private FeedVideoPlayer feedVideoPlayer;
    private FeedCardCallback feedCardCallback;
    /**
     * Like feedVideoPlayer, it reaches the adapter only if it is set before initData.
     */
    private VideoStateListener videoStateListener;
    private RefreshCallback refreshCallback;
    private GroupIdeaUtil groupIdeaUtil;
    private SquareHeaderLayout headerLayout;
    private HomeRefreshLayout refreshLayout;

    /**
     * True for initial, pull-down, new-idea and tab-click refreshes and false for pull-up;
     * requestData fetches header data only when it is true.
     */
    private boolean isRefresh = true;
    /**
     * Set on each successful feed load and used as the EVBean id, so exposures can be grouped by
     * the load that produced them.
     */
    private long lastRefreshTime = 0;

    private VideoControl videoControl;

    /**
     * Cached header height from headerLayout; the scroll listener updates it and checkHeaderState
     * fills it lazily.
     */
    private int headerChangeHeight;
    /**
     * Estimated vertical scroll distance from getScrollOffset, compared against
     * headerChangeHeight.
     */
    private int scrollOffset;
    /**
     * Scroll-based header switching is skipped unless the header is taller than 90dp.
     */
    private final int headerThreshold = DeviceUtil.dpToPxApp(90);
    private SquarePresenter presenter;

    /**
     * Reset to 0 on every full refresh, then taken from the first item of the first page and sent
     * with each later page request.
     */
    private long updateTime = 0L;

    /**
     * False once the list has scrolled past the header; canShowHeader needs it to be true before
     * the header animation may start.
     */
    private boolean headerVisible = true;

    /**
     * Topics fetched before the first page and spliced into it as cards. A failed topic request
     * keeps the previous contents.
     */
    private List<TopicBasicInfo> topicList = new ArrayList<>();

    @Override
    protected BaseRecyclerAdapter<GroupIdeaFeedInfo> createAdapter() {
        GalaxyBean bean = GalaxyBean.obtain();
        bean.column = "社区::广场";
        bean._pt = "广场列表页";
        // The adapter is built with a null second argument and a galaxy bean that tags its events
        // with this column and page type.
        return new GroupIdeaFeedAdapter(getContext(), null, bean);
    }

    @Override
    protected View createHeaderView() {
        // bindAdapterCallbacks, onDestroy and the presenter callbacks use headerLayout without a
        // null check, so they expect this to have run first.
        headerLayout = new SquareHeaderLayout(getContext());
        return headerLayout.getRootView();
    }


    @Override
    protected void initData() {
        GalaxyBean bean = GalaxyBean.obtain();
        bean.column = "社区::广场";
        bean._pt = "广场列表页";
        // feedCardCallback has to exist before bindAdapterCallbacks hands it to the adapter.
        feedCardCallback = new GroupIdeaActions(getActivity(), bean);
        bindAdapterCallbacks();

        // Puts the state into full-refresh mode so requestData fetches topics first and then the
        // header data.
        isRefresh = true;
        updateTime = 0L;
        loadData(true);

        GalaxyReporter.reportListRefresh("社区::广场", "down","auto","pull");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_square_feed;
    }

    @Override
    protected void initViews() {
        super.initViews();
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // Setting the change duration to zero and turning off change animations makes an item
        // update redraw in place instead of cross-fading.
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0L);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // Exposure timing: each item records a begin time when it attaches, and a detach turns
        // that time into a queued exposure event.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Attaches that happen while the fragment is not shown start no timing.
                if (isShowed) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams instanceof RecyclerView.LayoutParams) {
                        int layoutPosition = ((RecyclerView.LayoutParams) layoutParams).getViewLayoutPosition();
                        // Converts the layout position to an index into dataList; any value
                        // outside the list is ignored.
                        int position = RecyclerViewUtils.getAdapterPosition(recyclerView, layoutPosition);
                        if (position >= 0 && position < dataList.size()) {
                            GroupIdeaFeedInfo info = dataList.get(position);
                            // Called before the begin time is set, because reportTopicExposure
                            // fires only while the begin time is still zero or less.
                            reportTopicExposure(info, position);
                            info.setEVBeginTime(System.currentTimeMillis());
                            info.setPosition(position);
                        }
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams instanceof RecyclerView.LayoutParams) {
                    int layoutPosition = ((RecyclerView.LayoutParams) layoutParams).getViewLayoutPosition();
                    int position = RecyclerViewUtils.getAdapterPosition(recyclerView, layoutPosition);
                    if (position >= 0 && position < dataList.size()) {
                        GroupIdeaFeedInfo info = dataList.get(position);
                        // Queues an event only if timing had started, for example when the item
                        // attached while the fragment was shown.
                        if (info.getEVBeginTime() > 0) {
                            EVBean bean = buildEvBean(info, position);
                            EVManager.getInstance().addEvent(bean);
                        }
                        // The reset lets the next attach start a fresh interval and keeps
                        // reportAllEvents from reporting this interval again.
                        info.setEVBeginTime(0L);
                    }
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed for the onEventMainThread handlers; onDestroyView unregisters it.
        EventBus.getDefault().register(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Read on every scroll, because the header's height can change after its data
                // loads.
                headerChangeHeight = headerLayout.getHeaderChangeHeight();
                if (headerChangeHeight != 0 && headerChangeHeight > headerThreshold) {
                    scrollOffset = getScrollOffset((LinearLayoutManager) recyclerView.getLayoutManager());
                    // Once the list scrolls past the header, the header counts as hidden: the
                    // background turns white and the danmu starts in the container. stopHeader
                    // runs only when a refreshCallback is set, and the else branch mirrors this.
                    if (scrollOffset >= headerChangeHeight) {
                        headerVisible = false;
                        if (videoControl != null) {
                            videoControl.setWhiteBackground();
                        }
                        if (refreshCallback != null) {
                            refreshCallback.startDanmu();
                            stopHeader();
                        }
                    } else {
                        headerVisible = true;
                        if (videoControl != null) {
                            videoControl.setGreyBackground();
                        }
                        if (refreshCallback != null) {
                            refreshCallback.stopDanmu();
                            startHeader();
                        }
                    }
                }
            }
        });
    }

    /**
     * 检测header状态
     */
    public void checkHeaderState() {
        // If the height is still unknown while the header is visible, it is read now. With both
        // values at 0, scrollOffset 0 >= 0 picks the white background.
        if (headerVisible && headerChangeHeight <= 0) {
            if (headerLayout != null) {
                headerChangeHeight = headerLayout.getHeaderChangeHeight();
            }
        }
        if (scrollOffset >= headerChangeHeight) {
            if (videoControl != null) {
                videoControl.setWhiteBackground();
            }
        } else {
            if (videoControl != null) {
                videoControl.setGreyBackground();
            }
        }
    }

    /**
     * Estimates the scroll distance by treating every earlier item as having the height of the
     * first visible one. For example, position 2, height 300 and top -50 give 2*300+50 = 650.
     */
    private int getScrollOffset(LinearLayoutManager manager) {
        int position = manager.findFirstVisibleItemPosition();
        View firstVisibleChild = manager.findViewByPosition(position);
        int itemHeight = firstVisibleChild.getHeight();
        return position * itemHeight - firstVisibleChild.getTop();
    }

    @Override
    protected void onFragShow() {
        super.onFragShow();
        // mIsFragmentVisible is set only through setFragmentVisible, so exposure restarts here
        // only after the container has marked this page visible.
        if (mIsFragmentVisible) {
            reportVisibleEvents();
        }
    }

    @Override
    protected void onFragHidden(long duration) {
        super.onFragHidden(duration);
        // Queues every open exposure interval before sendToGalaxy uploads the queue; the order
        // matters.
        reportAllEvents();
        EVManager.getInstance().sendToGalaxy();
    }

    /**
     * Used as a gate by canShowHeader, resumeHeader and onFragShow.
     */
    public void setFragmentVisible(boolean visible) {
        mIsFragmentVisible = visible;
    }

    /**
     * Container hook for when this page is shown: it starts and resumes the header, then
     * re-applies the background for the current scroll position.
     */
    public void onShown() {
        startHeader();
        resumeHeader();
        checkHeaderState();
    }

    public void onHidden() {
        stopHeader();
        pauseHeader();
    }

    /**
     * Restarts timing for the visible rows and the header; stopExposure closes those intervals and
     * queues them without uploading.
     */
    public void startExposure() {
        reportVisibleEvents();
    }

    public void stopExposure() {
        reportAllEvents();
    }

    public void setVideoStateListener(VideoStateListener videoStateListener) {
        this.videoStateListener = videoStateListener;
    }

    public void setFeedVideoPlayer(FeedVideoPlayer feedVideoPlayer) {
        this.feedVideoPlayer = feedVideoPlayer;
    }

    /**
     * Passes this fragment to the adapter as its feed action handler, so share requests arrive at
     * share below. Banner clicks get this column attached before navigating.
     */
    private void bindAdapterCallbacks() {
        if (adapter instanceof GroupIdeaFeedAdapter) {
            ((GroupIdeaFeedAdapter) adapter).setGroupFeedInteractive(feedCardCallback);
            ((GroupIdeaFeedAdapter) adapter).setFeedVideoListener(videoStateListener);
            ((GroupIdeaFeedAdapter) adapter).setVideoPlayer(feedVideoPlayer);
            ((GroupIdeaFeedAdapter) adapter).setGroupFeedActon(this);
        }
        headerLayout.setBannerClick(new SquareHeaderLayout.BannerClickListener() {
            @Override
            public void onBannerClick(HeaderBannerBean bannerBean) {
                bannerBean.setBeanOuterGalaxy(new GalaxyBean().setColumn("社区::广场"));
                BannerNavigator.navigate(getActivity(), bannerBean);
            }
        });
    }

    /**
     * Only a new-idea event matters here: it does a full refresh like a pull-down, stops any
     * playing video and reports an automatic refresh. Other event types are ignored.
     */
    public void onEventMainThread(IdeaDetailEvent event) {
        if (event == null) {
            return;
        }
        switch (event.type) {
            case EVENT_NEW_IDEA:
                isRefresh = true;
                updateTime = 0L;
                loadData(true);
                if (feedVideoPlayer != null) {
                    feedVideoPlayer.stop();
                }
                GalaxyReporter.reportListRefresh("社区::广场", "down", "auto", "pull");
                break;
        }
    }

    /**
     * Refetches only the danmu data, leaving the feed and the other header data as they are.
     */
    public void onEventMainThread(JSDRefreshBean bean) {
        getPresenter().requestDanmu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            startHeader();
            resumeHeader();
            checkHeaderState();
        } else {
            stopHeader();
            pauseHeader();
            EVManager.getInstance().sendToGalaxy();
        }
    }

    public void stopHeader() {
        if (headerLayout != null) {
            headerLayout.stop();
        }
    }

    public void startHeader() {
        // In landscape the header never starts; onConfigurationChanged starts it again on return
        // to portrait.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }

        if (headerLayout != null && canShowHeader()) {
            headerLayout.start();
        }
    }


    public void resumeHeader() {
        // Resuming needs the page to be marked visible, but pausing does not, so a hidden page can
        // always be paused.
        if (headerLayout != null && mIsFragmentVisible) {
            headerLayout.resume();
        }
    }

    public void pauseHeader() {
        if (headerLayout != null) {
            headerLayout.pause();
        }
    }

    private boolean canShowHeader() {
        // Needs all three: a header, the list not scrolled past it, and the page marked visible.
        return headerLayout != null && headerVisible && mIsFragmentVisible;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the header and uploads queued exposures whenever the host pauses.
        stopHeader();
        pauseHeader();
        EVManager.getInstance().sendToGalaxy();
    }

    @Override
    public void onResume() {
        super.onResume();
        startHeader();
        resumeHeader();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            stopHeader();
            pauseHeader();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            startHeader();
            resumeHeader();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the adapter's EventBus registration and the header's resources. The presenter is
        // released and cleared, so a later getPresenter would build a new one.
        if (adapter != null && adapter instanceof GroupIdeaFeedAdapter) {
            ((GroupIdeaFeedAdapter) adapter).unregisterEventBus();
        }
        headerLayout.release();
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }

    /**
     * If the list can still scroll up, it only jumps to the top and no reload starts here.
     * Otherwise the video stops, updateTime is cleared and refreshView is put into its refreshing
     * state.
     */
    public void scrollToTopAndRefresh() {
        isRefresh = true;
        if (recyclerView.canScrollVertically(-1)) {
            recyclerView.scrollToPosition(0);
        } else {
            if (feedVideoPlayer != null) {
                feedVideoPlayer.stop();
            }
            updateTime = 0L;
            refreshView.setRefreshing();
        }
        GalaxyReporter.reportListRefresh("社区::广场", "down","manual","tab_click");
    }

    @Override
    protected void onPullDown() {
        isRefresh = true;
        updateTime = 0L;
        loadData(true);
        if (feedVideoPlayer != null) {
            feedVideoPlayer.stop();
        }
        GalaxyReporter.reportListRefresh("社区::广场", "down","manual","pull");
    }

    @Override
    protected void onPullUp() {
        // Keeps updateTime and pageToken, so the request continues from the page after the last
        // one.
        isRefresh = false;
        loadData(false);
        GalaxyReporter.reportListRefresh("社区::广场", "up","manual","pull");
    }

    @Override
    protected boolean isPullEnabled() {
        return true;
    }

    @Override
    protected void requestData() {
        // An empty token means a first page: the feed request then goes out from onTopicsLoaded or
        // onTopicsError. Later pages go straight to the feed.
        if (TextUtil.isEmpty(pageToken)) {
            getPresenter().requestTopics();
        } else {
            getPresenter().requestIdeaFeed(pageToken, updateTime);
        }
        // Group list, banners, hot topics and danmu are fetched only on a refresh, not when
        // loading more.
        if (isRefresh) {
            getPresenter().requestGroupList();

            getPresenter().requestBanners();

            getPresenter().requestHotTopics();

            getPresenter().requestDanmu();
        }
    }

    /**
     * Created lazily; onDestroy clears it, so any later call builds a new presenter.
     */
    private SquarePresenter getPresenter() {
        if (presenter == null) {
            presenter = new SquarePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onIdeaFeedLoaded(List<GroupIdeaFeedInfo> feeds, String pageToken) {
        lastRefreshTime = System.currentTimeMillis();
        hideLoading();
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);

        if (TextUtils.isEmpty(this.pageToken)) {
            if (feeds != null && feeds.size() > 0 && feeds.get(0) != null) {
                // Remembers the newest item's update time for the later page requests.
                updateTime = feeds.get(0).getUpdateTime();
            }
            showRefreshTip("已更新最新动态");
            if (dataList != null) {
                dataList.clear();
            }
        }
        // Topic cards go only into a first page and are inserted in topicList order, so each later
        // position counts the cards already inserted.
        if (TextUtils.isEmpty(this.pageToken) && topicList.size() > 0 && feeds != null) {
            for (int i = 0; i < topicList.size(); i++) {
                TopicBasicInfo topicBasicInfo = topicList.get(i);
                // A topic's position is 1-based and is used only when the page has more items than
                // that. For example, position 3 with 10 feeds inserts at index 2, making the topic
                // the third item.
                if (topicBasicInfo != null && feeds.size() > topicBasicInfo.getPosition()) {
                    int index = topicBasicInfo.getPosition() - 1;
                    insertTopicCard(feeds, topicBasicInfo, index);
                }
            }
        }
        // The second argument tells updateData whether this is a first-page load.
        updateData(feeds, TextUtils.isEmpty(this.pageToken));

        // The new token is stored only after the checks above have used the old one. An empty
        // token means no more pages, so loading more is turned off.
        this.pageToken = pageToken;
        if (TextUtils.isEmpty(this.pageToken)) {
            refreshView.disableLoadMore();
        } else {
            refreshView.enableLoadMore();
        }
    }

    /**
     * Builds a synthetic feed item with dynamic type 99 that carries the topic's id, name,
     * description and score, plus its group if it has one, and inserts it into the page at index.
     */
    private void insertTopicCard(List<GroupIdeaFeedInfo> feeds, TopicBasicInfo topicBasicInfo, int index) {
        GroupIdeaFeedInfo topicGroupIdeaFeedInfo = new GroupIdeaFeedInfo();
        topicGroupIdeaFeedInfo.setDynamicType(99);
        if (topicBasicInfo.getGroupInfo() != null) {
            topicGroupIdeaFeedInfo.setGroupId(topicBasicInfo.getGroupInfo().getId());
            topicGroupIdeaFeedInfo.setGroupName(topicBasicInfo.getGroupInfo().getName());
        }
        topicGroupIdeaFeedInfo.setTopicId(topicBasicInfo.getId());
        topicGroupIdeaFeedInfo.setTopicName(topicBasicInfo.getName());
        topicGroupIdeaFeedInfo.setDescription(topicBasicInfo.getDesc());
        topicGroupIdeaFeedInfo.setScore(topicBasicInfo.getScore());

        feeds.add(index, topicGroupIdeaFeedInfo);
    }

    @Override
    public void onHotTopicsError(int code, String msg) {

    }

    @Override
    public void onIdeaFeedError(int code, String msg) {
        hideLoading();
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
        if (code == -1) {
            ToastUtil.showShortToast(R.string.network_error);
        } else {
            ToastUtil.showShortToast(msg);
        }
    }

    @Override
    public void onGroupListLoaded(List<SquareGroupInfo> list) {
        headerLayout.setGroups(list);
    }

    @Override
    public void onGroupListError(int code, String msg) {
        // Clears the group list in the header on failure.
        headerLayout.setGroups((List<SquareGroupInfo>) null);
    }

    @Override
    public void onBannersLoaded(List<HeaderBannerBean> list) {
        if (list != null && !list.isEmpty()) {
            // Only the first banner is shown; an empty or failed response clears it.
            headerLayout.setBanner(list.get(0));
        } else {
            headerLayout.setBanner((HeaderBannerBean) null);
        }
    }

    @Override
    public void onBannersError(int code, String msg) {
        headerLayout.setBanner((HeaderBannerBean) null);
    }

    @Override
    public void onDanmuLoaded(List<DanmuData> danmuList) {
        // canShowHeader decides whether the header may start playing the new danmu at once. A
        // non-empty list switches the background to grey.
        headerLayout.setDanmuData(danmuList,canShowHeader());
        if(danmuList.size() > 0){
            if (videoControl != null) {
                videoControl.setGreyBackground();
            }
        }
    }

    @Override
    public void onDanmuError(int code, String msg) {
        headerLayout.setDanmuData(null,canShowHeader());
    }

    @Override
    public void onTopicsLoaded(List<TopicBasicInfo> topicList) {
        // Replaces the stored topics and then requests the first feed page, completing the
        // two-step first load.
        this.topicList.clear();
        this.topicList.addAll(topicList);

        getPresenter().requestIdeaFeed(pageToken, updateTime);
    }

    @Override
    public void onTopicsError(int code, String msg) {
        // The feed is still requested after a topic error, using whatever topics were stored
        // before.
        getPresenter().requestIdeaFeed(pageToken, updateTime);
    }

    @Override
    public void onHotTopicsLoaded(List<TopicBasicInfo> topicList) {
        headerLayout.setHotTopics(topicList);
    }

    /**
     * Shows the tip through the refresh layout.
     */
    public void showRefreshTip(String tip) {
        if (refreshLayout != null) {
            refreshLayout.show(tip, true);
        }
    }

    public void setVideoControl(VideoControl videoControl) {
        this.videoControl = videoControl;
    }

    public void setRefreshCallback(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    @Override
    public void share(GroupIdeaFeedInfo feedInfo) {
        // Delegates to a GroupIdeaUtil that is created on first use with this page's column and
        // page type.
        getGroupIdeaUtil().share(feedInfo);
    }

    private GroupIdeaUtil getGroupIdeaUtil() {
        if (groupIdeaUtil == null) {
            GalaxyBean bean = GalaxyBean.obtain();
            bean.column = "社区::广场";
            bean._pt = "广场列表页";
            this.groupIdeaUtil = new GroupIdeaUtil(getActivity(), bean);
        }
        return groupIdeaUtil;
    }

    /**
     * ids is "groupId_ideaId" when a group id is set, for example "12_345", and otherwise just the
     * idea id. offsets is the list index, and id is the time of the last feed load.
     */
    private EVBean buildEvBean(GroupIdeaFeedInfo info, int position) {
        EVBean bean = new EVBean();
        bean.column = "社区::广场";
        if (info.getGroupId() > 0) {
            bean.ids = info.getGroupId() + "_" + info.getIdeaId();
        } else {
            bean.ids = String.valueOf(info.getIdeaId());
        }
        bean.offsets = String.valueOf(position);
        bean.id = String.valueOf(lastRefreshTime);
        bean.types = String.valueOf(info.getContentType());
        bean._pt = "广场列表页";
        bean._pm = "话题广场";
        return bean;
    }

    /**
     * 上报话题曝光事件
     *
     * @param info     内容
     * @param position 列表位置
     */
    private void reportTopicExposure(GroupIdeaFeedInfo info, int position) {
        // Fires at most once per visible interval, and only for topic cards. It is reported at
        // once rather than queued, and it sets the begin time, so the later detach also queues a
        // normal EVBean for this card.
        if (info.getEVBeginTime() <= 0 && info.isTopicMode()) {
            EVBean bean = new EVBean();
            bean.column = "社区::广场";
            bean._pt = "广场列表页";
            bean.ids = "" + info.getTopicId();
            bean.offsets = "" + position;
            bean._pm = "话题推荐";
            GalaxyReporter.reportEv(bean);

            info.setEVBeginTime(System.currentTimeMillis());
        }
    }

    /**
     * Starts timing for rows inside the visible range. With first=1 and last=4, indices 0 to 3
     * pass the test i+1 >= first && i < last. It then starts the header's exposure.
     */
    public void reportVisibleEvents() {
        if (recyclerView != null) {
            CommonLinearLayoutManager layoutManager = (CommonLinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();

                for (int i = 0; i < dataList.size(); i++) {
                    GroupIdeaFeedInfo info = dataList.get(i);
                    if (i + 1 >= first && i < last) {
                        info.setEVBeginTime(System.currentTimeMillis());
                    }
                }
            }
        }
        if (headerLayout != null) {
            headerLayout.startExposure();
        }
    }

    /**
     * Queues one event for each item whose timing is open and resets it, then has the header
     * report its own exposure. Uploading is left to the callers.
     */
    private void reportAllEvents() {
        for (int i = 0; i < dataList.size(); i++) {
            GroupIdeaFeedInfo info = dataList.get(i);
            if (info.getEVBeginTime() > 0) {
                EVBean bean = buildEvBean(info, i);
                EVManager.getInstance().addEvent(bean);
                info.setEVBeginTime(0L);
            }
        }
        if (headerLayout != null) {
            headerLayout.reportExposure();
        }
    }
}
