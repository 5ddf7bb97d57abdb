/*
 * Shows the paginated "最热" feed of posts for one topic, whose id comes from the fragment
 * arguments. Pages are requested through a lazily created TopicPresenter using a cursor, and the
 * result comes back through onDataLoaded. That method appends or replaces items and records the
 * next cursor. Each visible item carries an exposure start time, which is set when the item
 * appears and turned into an EVBean when it leaves the screen or the fragment is hidden.
 * setVideoController and setItemListener must be called before initData, because
 * bindAdapterListeners copies those fields into the adapter only once.
 */
package com.netease.vopen.feature.newcom.topic;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.common.baseptr.java.BaseRecyclerViewFragment;
import com.netease.vopen.common.baseptr.java.CommonLinearLayoutManager;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDetailEvent;
import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;
import com.netease.vopen.feature.newcom.callback.FeedCardCallback;
import com.netease.vopen.feature.newcom.callback.GroupIdeaCallback;
import com.netease.vopen.feature.newcom.callback.VideoStateListener;
import com.netease.vopen.feature.newcom.group.GroupIdeaActions;
import com.netease.vopen.feature.newcom.group.GroupIdeaUtil;
import com.netease.vopen.feature.newcom.group.adapter.GroupIdeaFeedAdapter;
import com.netease.vopen.feature.newcom.group.video.FeedVideoPlayer;
import com.netease.vopen.feature.newcom.topic.presenter.TopicFeedCallback;
import com.netease.vopen.feature.newcom.topic.presenter.TopicPresenter;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 社区话题下"最热" - 页面，承载帖子
 */

public class CommunityTopicHostFeedFragment extends BaseRecyclerViewFragment<GroupIdeaFeedInfo> implements GroupIdeaCallback, TopicFeedCallback {

    /**
     * Read from the "topicId" argument and sent with every feed request and exposure event; it
     * stays 0 when no arguments were set.
     */
    private long topicId;

    /**
     * Passed to the adapter only in bindAdapterListeners, so a value set after initData never
     * reaches it.
     */
    private VideoStateListener itemListener;

    /**
     * May be null; each refresh stops it so a playing video does not outlive the items it belonged
     * to.
     */
    private FeedVideoPlayer videoController;

    private GroupIdeaUtil ideaActionHandler;

    /**
     * Holds the value of DeviceUtil.dpToPxApp(17), set in initViews; the "no more" footer gets
     * this padding above and four times it below.
     */
    private int padding;

    private FeedCardCallback feedLoader;

    private View noContentView;

    private TopicPresenter topicPresenter;

    /**
     * Set on every page arrival, including load-more, and used as the exposure event id, so items
     * shown after the same load share one id.
     */
    private long lastRefreshTime = 0;

    /**
     * The id is read as soon as arguments arrive; a bundle without the key yields 0.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            topicId = args.getLong("topicId");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newest_topic;
    }

    protected boolean isAutoLoad() {
        return true;
    }

    /**
     * The adapter gets only page and column tags here; its interaction listeners are attached
     * later in bindAdapterListeners.
     */
    @Override
    protected BaseRecyclerAdapter<GroupIdeaFeedInfo> createAdapter() {
        GalaxyBean galaxyBean = GalaxyBean.obtain();
        galaxyBean._pt = getFragCurrentPt();
        galaxyBean.column = getFragOuterColumn();
        return new GroupIdeaFeedAdapter(getContext(), null, galaxyBean);
    }

    /**
     * A blank view is returned because the empty state is shown through noContentView in
     * onDataLoaded instead.
     */
    protected View createEmptyView() {
        return new View(getContext());
    }

    @Override
    protected void initViews() {
        super.initViews();
        padding = DeviceUtil.dpToPxApp(17);

        // Turning off change animations makes item updates redraw in place; the cast assumes the
        // animator is a SimpleItemAnimator.
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0L);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // Exposure tracking: timing starts when an item is attached and is reported when it is detached
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // While the fragment is hidden no timer starts; startExposureTracking stamps the
                // visible items when it is shown again.
                if (!isShowed) {
                    return;
                }
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp instanceof RecyclerView.LayoutParams) {
                    int position = ((RecyclerView.LayoutParams) lp).getViewLayoutPosition();
                    if (position < dataList.size()) {
                        GroupIdeaFeedInfo entry = dataList.get(position);
                        entry.setEVBeginTime(System.currentTimeMillis());
                        entry.setPosition(position);
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp instanceof RecyclerView.LayoutParams) {
                    int position = ((RecyclerView.LayoutParams) lp).getViewLayoutPosition();
                    if (position < dataList.size()) {
                        GroupIdeaFeedInfo entry = dataList.get(position);
                        // Only items whose timer is running are reported, and the reset to 0 keeps
                        // reportExposure from reporting the same sighting again on hide.
                        if (entry.getEVBeginTime() > 0) {
                            EVBean evBean = buildExposureEvent(entry, position);
                            EVManager.getInstance().addEvent(evBean);
                        }
                        entry.setEVBeginTime(0);
                    }
                }
            }
        });
        noContentView = rootView.findViewById(R.id.no_content_layout);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events are handled only while the
        // view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        GalaxyBean bean = GalaxyBean.obtain();
        bean.column = this.getFragOuterColumn();
        bean._pt = this.getFragCurrentPt();
        bean._pm = "最热";
        // Built before bindAdapterListeners because that method hands this object to the adapter.
        feedLoader = new GroupIdeaActions(getActivity(), bean, topicId);

        bindAdapterListeners();

        loadData(true);

        GalaxyReporter.reportListRefresh(getFragOuterColumn(), "down", "auto", "pull");
    }

    private void bindAdapterListeners() {
        if (adapter instanceof GroupIdeaFeedAdapter) {
            ((GroupIdeaFeedAdapter) adapter).setGroupFeedInteractive(feedLoader);
            ((GroupIdeaFeedAdapter) adapter).setVideoPlayer(videoController);
            ((GroupIdeaFeedAdapter) adapter).setFeedVideoListener(itemListener);
            ((GroupIdeaFeedAdapter) adapter).setGroupFeedActon(this);
        }
    }

    /**
     * this.cursor is the cursor the finished request used, and the cursor parameter is the next
     * page's. For example, a first load runs with "" and clears the list; if it returns "abc",
     * load-more is enabled and the next pull-up requests "abc".
     */
    @Override
    public void onDataLoaded(List<GroupIdeaFeedInfo> data, String cursor) {
        hideLoading();

        lastRefreshTime = System.currentTimeMillis();

        pullToRefresh.onRefreshComplete();
        pullToRefresh.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);

        // An empty current cursor means a fresh load, so the old items are dropped
        if (TextUtil.isEmpty(this.cursor) && dataList != null) {
            dataList.clear();
        }

        updateData(data, TextUtil.isEmpty(this.cursor));

        // An empty next cursor means no further pages, so the "no more" footer replaces load-more.
        if (TextUtil.isEmpty(cursor)) {
            TextView tvNoMore = pullToRefresh.getFooterText(R.layout.footer_no_more);
            tvNoMore.setPadding(0, padding, 0, padding * 4);
            pullToRefresh.resetFooter();
        } else {
            pullToRefresh.enableLoadMore();
        }

        // An empty first page shows the no-content view and disables load-more, overriding the
        // enableLoadMore above.
        if ((data == null || data.isEmpty()) && TextUtil.isEmpty(this.cursor)) {
            noContentView.setVisibility(View.VISIBLE);
            pullToRefresh.disableLoadMore();
        } else {
            noContentView.setVisibility(View.GONE);
        }
        // This must come last because every check above compares against the cursor of the request
        // that just finished.
        this.cursor = cursor;
    }

    /**
     * When a new post is created, the feed reloads from the first page and any playing video
     * stops.
     */
    public void onEventMainThread(IdeaDetailEvent event) {
        if (event == null)
            return;
        switch (event.type) {
            case EVENT_NEW_IDEA:
                this.loadData(true);
                if (videoController != null) {
                    videoController.stop();
                }
                GalaxyReporter.reportListRefresh(getFragOuterColumn(), "down", "auto", "pull");
                break;
        }
    }

    /**
     * Disabling switches off pull-down refresh entirely.
     */
    public void setPullEnabled(boolean enable) {
        if (enable) {
            pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onFragShow() {
        super.onFragShow();
        startExposureTracking();
    }

    @Override
    protected void onFragHidden(long duration) {
        super.onFragHidden(duration);
        reportExposure();
        EVManager.getInstance().sendToGalaxy();
    }

    /**
     * The presenter is released and nulled, so a later getTopicPresenter call would build a fresh
     * one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null && adapter instanceof GroupIdeaFeedAdapter) {
            ((GroupIdeaFeedAdapter) adapter).unregisterEventBus();
        }
        if (topicPresenter != null) {
            topicPresenter.release();
            topicPresenter = null;
        }
    }

    @Override
    protected void onPullDown() {
        // A manual pull also asks the host activity to refresh the topic header, which an
        // EventBus-triggered reload does not do.
        requestTopicInfo();

        loadData(true);
        if (videoController != null) {
            videoController.stop();
        }
        GalaxyReporter.reportListRefresh(getFragOuterColumn(), "down", "manual", "pull");
    }

    @Override
    protected void loadData(boolean refresh) {
        // A full reload starts again from the first page.
        if (refresh) {
            cursor = "";
        }
        super.loadData(refresh);
    }

    private void requestTopicInfo() {
        if (getActivity() instanceof CommunityTopicDetailActivity) {
            ((CommunityTopicDetailActivity) getActivity()).requestTopicBasicInfo();
        }
    }

    @Override
    protected void onPullUp() {
        loadData(false);

        GalaxyReporter.reportListRefresh(getFragOuterColumn(), "up", "manual", "pull");
    }

    /**
     * Without arguments no request is made and onDataLoaded is never called; otherwise the current
     * cursor selects the page.
     */
    @Override
    protected void requestData() {
        if (getArguments() != null) {
            getTopicPresenter().loadFeed(cursor, topicId);
        }
    }

    @Override
    public void onStatusChanged(int code, String msg) {
    }

    @Override
    public void share(GroupIdeaFeedInfo data) {
        getIdeaActionHandler().share(data);
    }

    /**
     * Created on first share and reused after that, tagged with the current column and page.
     */
    private GroupIdeaUtil getIdeaActionHandler() {
        if (ideaActionHandler == null) {
            GalaxyBean bean = GalaxyBean.obtain();
            bean.column = this.getFragOuterColumn();
            bean._pt = this.getFragCurrentPt();
            ideaActionHandler = new GroupIdeaUtil(getActivity(), bean);
        }
        return ideaActionHandler;
    }

    public void setItemListener(VideoStateListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setVideoController(FeedVideoPlayer controller) {
        videoController = controller;
    }

    private TopicPresenter getTopicPresenter() {
        if (topicPresenter == null) {
            topicPresenter = new TopicPresenter(this);
        }
        return topicPresenter;
    }

    private EVBean buildExposureEvent(GroupIdeaFeedInfo entry, int position) {
        EVBean evBean = new EVBean();
        evBean.column = getFragOuterColumn();

        // The ids field holds "groupId_ideaId" when the post has a group, for example 12 and 345
        // give "12_345", and otherwise just "345".
        if (entry.getGroupId() > 0) {
            evBean.ids = entry.getGroupId() + "_" + entry.getIdeaId();
        } else {
            evBean.ids = String.valueOf(entry.getIdeaId());
        }
        // The position is the adapter layout position on detach and the list index in
        // reportExposure.
        evBean.offsets = String.valueOf(position);
        evBean.id = String.valueOf(lastRefreshTime);
        evBean.types = String.valueOf(entry.getContentType());

        evBean._pt = getFragCurrentPt();
        evBean.topic_id = topicId + "";
        evBean._pm = "最热";
        evBean.tag = "曝光事件";
        return evBean;
    }

    /**
     * Called on show so items already on screen, which get no attach callback, still start timing.
     */
    public void startExposureTracking() {
        if (recyclerView == null) {
            return;
        }
        CommonLinearLayoutManager layoutManager = (CommonLinearLayoutManager) recyclerView.getLayoutManager();

        if (layoutManager == null) {
            return;
        }

        // When nothing is visible both values are -1, so every index is above lastPos and nothing
        // is stamped; with 2 and 4, items 2, 3 and 4 are stamped.
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();

        // Only indexes from firstPos up to and including lastPos get a fresh start time.
        // Other items keep whatever start time they had.
        for (int i = 0; i < dataList.size(); i++) {
            GroupIdeaFeedInfo entry = dataList.get(i);
            if (i < firstPos || i > lastPos) {
                continue;
            }
            entry.setEVBeginTime(System.currentTimeMillis());
        }
    }

    /**
     * Reports every item that still has a start time, whether or not it is on screen, and clears
     * each timer so it is counted once.
     */
    private void reportExposure() {

        for (int i = 0; i < dataList.size(); i++) {
            GroupIdeaFeedInfo entry = dataList.get(i);
            if (entry.getEVBeginTime() > 0) {
                EVBean evBean = buildExposureEvent(entry, i);
                EVManager.getInstance().addEvent(evBean);
                entry.setEVBeginTime(0);
            }
        }
    }
}
