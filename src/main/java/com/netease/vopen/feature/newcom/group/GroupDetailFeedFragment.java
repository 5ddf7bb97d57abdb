/*
 * Shows one group's idea feed in a pull-to-refresh list, with a header for group info, news and
 * recommended topics, and handles the group's join, share, check-in and publish actions. Data
 * comes from a lazily built presenter that answers through the GroupFeedView callbacks below. For
 * a first page, the topic request goes out first, and its success or error callback then asks for
 * the idea feed; onIdeaFeedLoaded splices those topics into the page before passing it to the base
 * list. Later pages ask for the feed directly, using the next-page key kept in pageKey, where
 * empty means first page. Video playback, fullscreen moves into the activity's container, EventBus
 * updates and exposure timing for analytics all share the same items list and groupInfo.
 */
package com.netease.vopen.feature.newcom.group;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.netease.vopen.R;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.common.baseptr.java.BaseRecyclerViewFragment;
import com.netease.vopen.common.baseptr.java.CommonLinearLayoutManager;
import com.netease.vopen.common.baseptr.java.RecyclerViewUtils;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDetailEvent;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDtlActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newcom.GroupHeaderView;
import com.netease.vopen.feature.newcom.addgroup.beans.GroupBasicInfo;
import com.netease.vopen.feature.newcom.bean.GroupFeedNews;
import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;
import com.netease.vopen.feature.newcom.bean.SignInfo;
import com.netease.vopen.feature.newcom.callback.FeedCardCallback;
import com.netease.vopen.feature.newcom.callback.GroupIdeaCallback;
import com.netease.vopen.feature.newcom.callback.VideoHost;
import com.netease.vopen.feature.newcom.callback.VideoStateListener;
import com.netease.vopen.feature.newcom.group.action.GroupActionRequest;
import com.netease.vopen.feature.newcom.group.adapter.GroupIdeaFeedAdapter;
import com.netease.vopen.feature.newcom.group.data.GroupFeedPresenter;
import com.netease.vopen.feature.newcom.group.data.GroupFeedView;
import com.netease.vopen.feature.newcom.group.video.BaseFeedVideoView;
import com.netease.vopen.feature.newcom.group.video.FeedVideoController;
import com.netease.vopen.feature.newcom.group.video.FeedVideoPlayer;
import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;
import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.service.Publish;
import com.netease.vopen.share.ShareFrom;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.channel.ShareChannelRegistry;
import com.netease.vopen.util.FullscreenHelper;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.FOLLOWXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.blur.BlurPostprocessor;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as list fragment, header listener, video listener, idea callback and presenter view at
 * once, so the adapter, header and presenter all report back to this one instance.
 */
public class GroupDetailFeedFragment extends BaseRecyclerViewFragment<GroupIdeaFeedInfo> implements GroupHeaderView.GroupHeaderListener,
        VideoStateListener,
        GroupIdeaCallback,
        GroupFeedView {

    /**
     * Read from the "groupId" argument in initViews before super.initViews runs; stays 0 when the
     * fragment has no arguments.
     */
    private int groupId;

    /**
     * Set when a page is requested and again when a feed page arrives; buildEvBean uses it as the
     * event id, so exposures are grouped by the refresh they came from.
     */
    private long lastRefreshTime = 0;
    private String lastKey = "";

    /**
     * Container from the host activity that holds the video view during fullscreen; clicks on it
     * go to the current video host.
     */
    private ViewGroup fullScreenContainer;
    /**
     * Created lazily in onResume, so onFullScreen and onExitFullScreen depend on a resume having
     * happened first.
     */
    private FullscreenHelper orientationHelper;

    private ImageView backButton;
    private ImageView moreButton;
    private ImageView calendarButton;
    private View groupBarLayout;

    private GroupDetailActivity detailActivity;
    private GroupHeaderView headerView;

    private SimpleDraweeView actionBarBackground;

    /**
     * Set once in initViews; onStop reports the time elapsed since this value.
     */
    private long openTime;
    /**
     * Scroll distance, 115dp converted to pixels, at which the activity toolbar becomes fully
     * opaque.
     */
    private float scrollThreshold;

    private GroupFeedPresenter feedLoader;
    private GroupBasicInfo groupInfo;

    private GroupMoreDialog moreDialog;
    private GroupActionRequest joinManager;
    /**
     * Handles card interactions for the adapter and also receives the header's text clicks in
     * onTextClick.
     */
    private FeedCardCallback feedAdapter;

    /**
     * True between onFullScreen and onExitFullScreen; onBackPressed reads it to consume back while
     * a video fills the screen.
     */
    private boolean isFullScreen;

    private FeedVideoPlayer videoManager;
    private GroupIdeaUtil ideaOperator;

    /**
     * Reset to 0 before every full reload, set from the first idea of a first page, and sent with
     * every idea feed request.
     */
    private long lastUpdateTime = 0L;

    /**
     * Topics to splice into the first feed page; replaced in onTopicsLoaded, while onTopicsError
     * leaves the previous list in place for the next splice.
     */
    private List<TopicBasicInfo> topics = new ArrayList<>();
    /**
     * The host that last started a video or entered fullscreen; receives full-container clicks,
     * pauses in onPause and exits fullscreen on back.
     */
    private VideoHost currentVideoPlayer;

    /**
     * The adapter starts with no data and gets its listeners later in bindAdapterListeners, once
     * initData has built them.
     */
    @Override
    protected BaseRecyclerAdapter<GroupIdeaFeedInfo> createAdapter() {

        GalaxyBean bean = GalaxyBean.obtain();
        bean._pt = "小组列表页";
        bean.column = getFragOuterColumn();

        return new GroupIdeaFeedAdapter(getContext(), null, bean);
    }

    /**
     * Uses groupId, so it relies on initViews having read the argument first; the header reports
     * back to this fragment through its listener.
     */
    @Override
    protected View createHeaderView() {

        headerView = new GroupHeaderView(getContext(), groupId, getFragOuterColumn());
        headerView.setListener(this);
        return headerView.getView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapterStatusBarHeight(groupBarLayout, true, false, false, -1);

        // Fades the activity toolbar in with scrolling: alpha is scrollY divided by the threshold,
        // capped at 1. For a threshold of 345px (115dp at density 3), scrollY 115 gives about 0.33
        // and scrollY 345 or more gives 1.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // With no GroupDetailActivity host there is no toolbar to fade.
                if (detailActivity == null) {
                    return;
                }

                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int scrollY = computeScrollY(manager);
                if (scrollY >= scrollThreshold) {
                    detailActivity.setToolsBarAlpha(1);
                } else {
                    float alpha = scrollY / scrollThreshold;
                    detailActivity.setToolsBarAlpha(alpha);
                }
            }
        });
    }

    /**
     * Estimates the scroll offset as if every row above had the height of the first visible row:
     * position 2, height 300 and top -50 give 2 * 300 + 50 = 650.
     */
    private int computeScrollY(LinearLayoutManager manager) {

        int position = manager.findFirstVisibleItemPosition();
        View item = manager.findViewByPosition(position);
        int itemHeight = item.getHeight();
        int scrollY = position * itemHeight - item.getTop();
        return scrollY;
    }

    @Override
    protected void initViews() {

        // groupId must be set before super.initViews, which can build the header that takes it.
        if (getArguments() != null) {
            groupId = getArguments().getInt("groupId");
        }

        super.initViews();

        openTime = System.currentTimeMillis();

        // Registered here and unregistered in onDestroy; events arrive in onEventMainThread.
        EventBus.getDefault().register(this);

        // The cast assumes the host activity is a GroupDetailActivity; the toolbar, full container
        // and action bar updates all go through it.
        detailActivity = (GroupDetailActivity) getActivity();
        scrollThreshold = DeviceUtil.dpToPx(getContext(), 115);

        if (detailActivity != null) {
            fullScreenContainer = detailActivity.getFullContainer();
            fullScreenContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentVideoPlayer != null) {
                        currentVideoPlayer.onFullContainerClick();
                    }
                }
            });
        }

        // Change animations are turned off so rows updated in place, such as comment counts, are
        // redrawn without the change animation.
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        groupBarLayout = rootView.findViewById(R.id.group_bar_layout);
        backButton = (ImageView) rootView.findViewById(R.id.group_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        calendarButton = (ImageView) rootView.findViewById(R.id.group_calendar);
        calendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCalendarClick();
            }
        });
        moreButton = (ImageView) rootView.findViewById(R.id.group_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClick();
            }
        });

        actionBarBackground = (SimpleDraweeView) rootView.findViewById(R.id.action_bar_background_sdv);

        // Times how long each feed row stays on screen: attaching stamps a start time on the item,
        // and detaching turns a stamped item into an exposure event and clears the stamp.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

                // Rows attached while the fragment is hidden are not stamped; onFragShow stamps
                // the rows visible at that moment instead.
                if (!isShowed) {
                    return;
                }

                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp instanceof RecyclerView.LayoutParams) {

                    int adapterPosition = ((RecyclerView.LayoutParams) lp).getViewLayoutPosition();
                    // The layout position is turned into an index into items, and indices out of
                    // range, such as the header's, are skipped.
                    int itemPosition = RecyclerViewUtils.getAdapterPosition(recyclerView, adapterPosition);

                    if (itemPosition < 0 || itemPosition >= items.size()) {
                        return;
                    }

                    GroupIdeaFeedInfo feed = items.get(itemPosition);

                    // Runs before the stamp is set because reportTopicExposure only reports items
                    // whose start time is still 0 or less.
                    reportTopicExposure(feed, itemPosition);

                    feed.setEVBeginTime(System.currentTimeMillis());
                    feed.setPosition(itemPosition);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp instanceof RecyclerView.LayoutParams) {

                    int adapterPosition = ((RecyclerView.LayoutParams) lp).getViewLayoutPosition();
                    int itemPosition = RecyclerViewUtils.getAdapterPosition(recyclerView, adapterPosition);

                    if (itemPosition < 0 || itemPosition >= items.size()) {
                        return;
                    }

                    GroupIdeaFeedInfo feed = items.get(itemPosition);
                    // Only stamped rows yield an event; clearing the stamp afterwards keeps
                    // reportExposureEnd from counting the same period again.
                    if (feed.getEVBeginTime() > 0) {
                        EVBean bean = buildEvBean(feed, itemPosition);
                        EVManager.getInstance().addEvent(bean);
                    }
                    feed.setEVBeginTime(0);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Built on the first resume and reused after that; applyLandscapeFullscreen runs on every
        // resume.
        if (orientationHelper == null) {
            orientationHelper = new FullscreenHelper(this);
        }

        orientationHelper.applyLandscapeFullscreen();
    }

    @Override
    protected void initData() {

        // Records the outer page in _rec_pt when there is an outer galaxy bean, and goes to the
        // card action handler.
        GalaxyBean outer = GalaxyBean.obtain();
        outer._pt = "小组列表页";
        if (mOuterGalaxy != null) {
            outer._rec_pt = mOuterGalaxy._pt;
        }
        outer.column = getFragOuterColumn();

        feedAdapter = new GroupIdeaActions(getActivity(), outer);
        videoManager = new FeedVideoController();

        // The player view is inflated once with no parent and handed to the controller, which the
        // adapter then shares among its rows.
        BaseFeedVideoView videoPlayer = (BaseFeedVideoView) LayoutInflater.from(getContext())
                .inflate(R.layout.community_video_player, null);

        videoManager.attachPlayerView(videoPlayer);

        // Must follow the creation of feedAdapter and videoManager, since both are passed to the
        // adapter here.
        bindAdapterListeners();

        lastUpdateTime = 0L;

        loadData(true);
    }

    private void bindAdapterListeners() {

        // Wiring happens only when the adapter is a GroupIdeaFeedAdapter; otherwise cards get no
        // callbacks.
        if (adapter instanceof GroupIdeaFeedAdapter) {
            ((GroupIdeaFeedAdapter) adapter).setGroupFeedInteractive(feedAdapter);
            ((GroupIdeaFeedAdapter) adapter).setVideoPlayer(videoManager);
            ((GroupIdeaFeedAdapter) adapter).setFeedVideoListener(this);
            ((GroupIdeaFeedAdapter) adapter).setGroupFeedActon(this);
        }
    }

    /**
     * A manual full reload: lastUpdateTime is cleared, the first page is requested again, any
     * playing video stops, and the pull is reported.
     */
    @Override
    protected void onPullDown() {
        lastUpdateTime = 0L;
        loadData(true);
        if (videoManager != null) {
            videoManager.stop();
        }
        GalaxyReporter.reportListRefresh(getFragOuterColumn(), "down", "manual", "pull");
    }

    /**
     * Asks for the next page using the key kept in pageKey from the last loaded page.
     */
    @Override
    protected void onPullUp() {
        loadData(false);
        GalaxyReporter.reportListRefresh(getFragOuterColumn(), "up", "manual", "pull");
    }

    /**
     * Base-class hook for fetching; it loads the page named by pageKey for this group.
     */
    @Override
    protected void requestData() {
        loadFeedPage(groupId, pageKey);
    }

    /**
     * The branch reads the field pageKey while the feed request uses the key argument; requestData
     * passes pageKey, so both agree. Group info, news and recommended topics are fetched again
     * with every page, first or not.
     */
    private void loadFeedPage(int groupId, String key) {

        // the first page waits for the topics so they can be mixed into the feed
        if (TextUtil.isEmpty(pageKey)) {
            // The idea feed for this page is then requested from onTopicsLoaded or onTopicsError.
            getFeedLoader().requestTopics(groupId);
        } else {
            getFeedLoader().requestIdeaFeed(groupId, key, lastUpdateTime);
        }

        getFeedLoader().requestGroupInfo(groupId);
        getFeedLoader().requestFeedNews(groupId);
        getFeedLoader().requestRecommendedTopics(groupId);

        // Also shown in the header as the view time.
        lastRefreshTime = System.currentTimeMillis();
        if (headerView != null) {
            headerView.setViewTime(lastRefreshTime);
        }
    }

    /**
     * Clears pageKey before the base class runs, so requestData takes the first-page path through
     * the topic request.
     */
    @Override
    protected void loadData(boolean refresh) {
        // A full reload starts again from the first page.
        if (refresh) {
            pageKey = "";
        }
        super.loadData(refresh);
    }

    /**
     * Built on first use; onDestroy releases it and sets it to null, so a later call would build a
     * new one.
     */
    private GroupFeedPresenter getFeedLoader() {
        if (feedLoader == null) {
            feedLoader = new GroupFeedPresenter(this);
        }
        return feedLoader;
    }


    @Override
    public void onVideoStart(String url, VideoHost host, String bgImageUrl) {
        // The host is remembered so that pausing, full-container clicks and back presses reach the
        // video now playing.
        videoManager.play(url, host, bgImageUrl);
        currentVideoPlayer = host;
    }

    @Override
    public void onVideoPause() {
        videoManager.pause();
    }

    @Override
    public void onFullScreen(VideoHost host) {

        // Ignored when there is no host or video view.
        if (host == null || host.getVideoView() == null) {
            return;
        }

        currentVideoPlayer = host;

        ViewGroup videoView = host.getVideoView();
        // The video view is removed from its current parent before it is added to the container,
        // because Android does not let a view with a parent be added to another one;
        // removeAllViews clears every child of that parent, not just the video.
        orientationHelper.setFullscreen(true);

        ((ViewGroup) videoView.getParent()).removeAllViews();
        // The video fills the container.
        videoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        fullScreenContainer.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullScreenContainer.setVisibility(View.VISIBLE);

        // Hides the status bar and forces landscape; onExitFullScreen reverses both.
        if (getActivity() != null) {
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        isFullScreen = true;
    }

    @Override
    public void onExitFullScreen(VideoHost host) {
        // Hides the container, returns to portrait and clears the fullscreen window flag.
        orientationHelper.setFullscreen(false);

        fullScreenContainer.setVisibility(View.GONE);

        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        isFullScreen = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Runs only after a video has been started or made fullscreen; both the shared controller
        // and the host are paused.
        if (currentVideoPlayer != null) {
            videoManager.pause();
            currentVideoPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Tears down in order: the adapter's EventBus subscription, the presenter, the video
        // controller and any pending join or exit request, then this fragment's EventBus
        // registration.
        if (adapter != null && adapter instanceof GroupIdeaFeedAdapter) {
            ((GroupIdeaFeedAdapter) adapter).unregisterEventBus();
        }

        if (feedLoader != null) {
            feedLoader.release();
            feedLoader = null;
        }

        videoManager.release();

        if (joinManager != null) {
            joinManager.cancel();
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps the page in step with actions taken elsewhere. Join and exit events update the
     * membership flag only when the id matches, but rebind the header either way. Notice events
     * refetch news only when the idea is in the list. Comment events update one card's count. A
     * new idea in this group triggers the same reload as a pull down.
     */
    public void onEventMainThread(IdeaDetailEvent event) {

        if (event == null) {
            return;
        }

        switch (event.type) {

            case EVENT_ADD_GROUP: {
                // event.data must be an Integer group id here; the cast unboxes it.
                int groupId = (int) event.data;
                // Membership changes are dropped until group info has loaded.
                if (groupInfo == null) {
                    return;
                }

                if (groupId == groupInfo.getGroupId()) {
                    groupInfo.setIsPartln(1);
                }

                headerView.bindGroup(groupInfo);

                if (detailActivity != null) {
                    detailActivity.updateActionBar(groupInfo);
                }
            }
            break;
            case EVENT_EXIT_GROUP: {
                int groupId = (int) event.data;
                if (groupInfo == null) {
                    return;
                }

                if (groupId == groupInfo.getGroupId()) {
                    groupInfo.setIsPartln(0);
                }

                headerView.bindGroup(groupInfo);

                if (detailActivity != null) {
                    detailActivity.updateActionBar(groupInfo);
                }
            }
            break;
            case EVENT_IDEA_NOTICE: {

                // Only ideas already in the feed matter; anything else leaves the news untouched.
                int ideaId = (int) event.data;

                boolean hasIdea = false;
                for (GroupIdeaFeedInfo item : items) {
                    if (item.getIdeaId() == ideaId) {
                        hasIdea = true;
                        break;
                    }
                }

                if (hasIdea) {
                    getFeedLoader().requestFeedNews(groupId);
                }
            }
            break;
            case EVENT_IDEA_UN_NOTICE: {

                int ideaId = (int) event.data;

                boolean hasIdea = false;
                for (GroupIdeaFeedInfo item : items) {
                    if (item.getIdeaId() == ideaId) {
                        hasIdea = true;
                        break;
                    }
                }

                if (hasIdea) {
                    getFeedLoader().requestFeedNews(groupId);
                }
            }
            break;
            case EVENT_CMT_CHANGE:
                if (event != null) {
                    // Expects exactly two values, idea id then comment count: [123, 7] sets idea
                    // 123 to 7 comments. Only the first matching card changes, and the whole list
                    // is rebound.
                    ArrayList<Integer> data = (ArrayList<Integer>) event.data;
                    if (data != null && data.size() == 2) {
                        int ideaId = data.get(0);
                        int comments = data.get(1);

                        for (GroupIdeaFeedInfo feed : items) {
                            if (feed.getIdeaId() == ideaId) {
                                feed.setComments(comments);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                break;
            case EVENT_NEW_IDEA: {
                // Only a new idea posted to this group reloads the list, and the refresh is
                // reported as automatic.
                int grouId = (int) event.data;
                if (grouId == groupId) {
                    lastUpdateTime = 0L;
                    loadData(true);
                    if (videoManager != null) {
                        videoManager.stop();
                    }
                    GalaxyReporter.reportListRefresh(getFragOuterColumn(), "down", "auto", "pull");
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onGroupInfoLoaded(GroupBasicInfo info) {

        // Stored even when null; the header binds it and is shown in both cases.
        groupInfo = info;
        headerView.bindGroup(info);

        if (info != null) {

            // Posted so the size is read after the view has been laid out; the cover is then
            // loaded at that size with a blur of radius 25 as the toolbar background.
            actionBarBackground.post(new Runnable() {
                @Override
                public void run() {
                    int width = actionBarBackground.getWidth();
                    int height = actionBarBackground.getHeight();

                    ImageLoader.loadImage(
                            info.getCover(),
                            actionBarBackground,
                            new ResizeOptions(width, height),
                            new BlurPostprocessor(getContext(), 25));
                }
            });
        }

        headerView.getView().setVisibility(View.VISIBLE);

        if (detailActivity != null) {
            detailActivity.updateActionBar(info);
        }
    }

    @Override
    public void onFeedNewsLoaded(List<GroupFeedNews> news) {
        headerView.bindNews(news);
    }

    /**
     * pageKey still holds the key of the page just requested, so an empty value means this is a
     * first page. A first page records the first idea's update time, clears the old items and gets
     * the topic cards. The list is then updated, with replacement only for a first page, and the
     * new key is stored; an empty new key turns load-more off.
     */
    @Override
    public void onIdeaFeedLoaded(List<GroupIdeaFeedInfo> ideas, String key) {

        lastRefreshTime = System.currentTimeMillis();
        hideLoading();

        pullToRefresh.onRefreshComplete();
        pullToRefresh.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);

        if (TextUtils.isEmpty(pageKey)) {

            if (ideas != null
                    && ideas.size() > 0
                    && ideas.get(0) != null) {
                lastUpdateTime = ideas.get(0).getUpdateTime();
            }

            if (items != null) {
                items.clear();
            }
        }

        // Each topic with position p goes in at index p - 1 of the incoming list, and is skipped
        // when the list is not longer than p. For 10 ideas and topics at 3 and 6, the first goes
        // in at index 2 (size 11), then the second at index 5 (size 12). Each check uses the size
        // after earlier inserts.
        if (TextUtils.isEmpty(pageKey) && topics.size() > 0 && ideas != null) {

            for (int index = 0; index < topics.size(); index++) {

                TopicBasicInfo topic = topics.get(index);
                if (topic == null || ideas.size() <= topic.getPosition()) {
                    continue;
                }

                insertTopicItem(ideas, topic, topic.getPosition() - 1);
            }
        }

        // Items are replaced only for a first page; later pages are appended.
        updateData(ideas, TextUtils.isEmpty(pageKey));
        pageKey = key;

        if (TextUtils.isEmpty(pageKey)) {
            pullToRefresh.disableLoadMore();
        } else {
            pullToRefresh.enableLoadMore();
        }
    }

    /**
     * Builds a feed item of dynamic type 99 that carries the topic's id, name, description and
     * score in place of an idea; group id and name are set only when the topic has group info.
     */
    private void insertTopicItem(List<GroupIdeaFeedInfo> ideas, TopicBasicInfo topic, int index) {
        GroupIdeaFeedInfo six = new GroupIdeaFeedInfo();
        six.setDynamicType(99);

        if (topic.getGroupInfo() != null) {
            six.setGroupId(topic.getGroupInfo().getId());
            six.setGroupName(topic.getGroupInfo().getName());
        }

        six.setTopicId(topic.getId());
        six.setTopicName(topic.getName());
        six.setDescription(topic.getDesc());
        six.setScore(topic.getScore());

        ideas.add(index, six);
    }

    @Override
    public void onGroupInfoError(int errCode, String errMsg) {

        // With groupInfo null, the more dialog, calendar, join, publish and stay report all return
        // early.
        groupInfo = null;
        headerView.getView().setVisibility(View.GONE);
    }

    @Override
    public void onFeedNewsError(int errCode, String errMsg) {
        // Null lets the header clear or hide its news.
        headerView.bindNews(null);
    }

    /**
     * Stops the refresh and loading states the same way success does, so the list stops waiting.
     * An errCode of -1 shows the generic network message; other codes show the server's message.
     */
    @Override
    public void onIdeaFeedError(int errCode, String errMsg) {

        hideLoading();

        pullToRefresh.onRefreshComplete();
        pullToRefresh.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);

        if (errCode == -1) {
            ToastUtil.showShortToast(R.string.network_error);
        } else {
            ToastUtil.showShortToast(errMsg);
        }
    }

    @Override
    public void onTopicsLoaded(List<TopicBasicInfo> topics) {
        // The list is replaced, not merged, then the feed for the page in pageKey is requested.
        this.topics.clear();
        this.topics.addAll(topics);

        getFeedLoader().requestIdeaFeed(groupId, pageKey, lastUpdateTime);
    }

    @Override
    public void onRecommendedTopicsLoaded(List<TopicBasicInfo> topics) {
        if (headerView != null) {
            headerView.bindTopics(topics);
        }
    }

    @Override
    public void onTopicsError(int errCode, String errMsg) {
        // The feed is still requested so a failing topic call does not block the list; the first
        // page is spliced with whatever topics are stored.
        getFeedLoader().requestIdeaFeed(groupId, pageKey, lastUpdateTime);
    }

    @Override
    public void onRecommendedTopicsError(int errCode, String errMsg) {
        if (headerView != null) {
            headerView.bindTopics(null);
        }
    }

    @Override
    public void share(GroupIdeaFeedInfo feed) {
        getIdeaOperator().share(feed);
    }

    /**
     * Built on first use with the page label and outer column, then reused for every share.
     */
    private GroupIdeaUtil getIdeaOperator() {
        if (ideaOperator == null) {

            GalaxyBean bean = GalaxyBean.obtain();
            bean.column = getFragOuterColumn();
            bean._pt = "小组列表页";

            ideaOperator = new GroupIdeaUtil(getActivity(), bean);
        }
        return ideaOperator;
    }

    /**
     * Sends the toolbar's back button through the activity's own back handling.
     */
    public void onBackClick() {
        if (detailActivity != null) {
            detailActivity.onBackPressed();
        }
    }

    @Override
    public boolean onBackPressed() {

        // While fullscreen, back only asks the host to leave fullscreen and is consumed.
        if (isFullScreen && currentVideoPlayer != null) {
            currentVideoPlayer.exitFullScreen();
            return true;
        }
        return super.onBackPressed();
    }

    public void onMoreClick() {
        showMoreDialog();
    }

    /**
     * Does nothing until group info has loaded; share and join in the dialog both need a login
     * first.
     */
    private void showMoreDialog() {
        if (groupInfo == null) {
            return;
        }

        moreDialog = new GroupMoreDialog(getContext(), new GroupMoreDialog.Callback2() {
            @Override
            public void onShare() {

                if (!LoginHelper.isLogin()) {
                    LoginActivity.startActivity(getContext());
                    return;
                }

                shareGroup();
            }

            @Override
            public void onJoin() {

                if (!LoginHelper.isLogin()) {
                    LoginActivity.startActivity(getContext());
                    return;
                }

                // A member who owns the group must confirm in a second dialog, and the more dialog
                // is closed; another member exits at once; a non-member joins. reportFollow gets
                // the membership before the action.
                if (groupInfo.getIsPartIn() == 1) {
                    if (groupInfo.getImOwner() == 1) {
                        showExitGroupDialog();

                        if (moreDialog != null) {
                            moreDialog.dismiss();
                        }
                    } else {
                        getJoinManager().exitGroup(groupInfo.getGroupId());

                        reportFollow(true, groupInfo.getGroupId());
                    }
                } else {
                    getJoinManager().addGroup(groupInfo.getGroupId());

                    reportFollow(false, groupInfo.getGroupId());
                }
            }
        });
        // The dialog gets cover, title, member count, whether the user has joined, and the group
        // id.
        moreDialog.setData(groupInfo.getCover(),
                groupInfo.getTitle(),
                groupInfo.getPartIns(),
                groupInfo.getIsPartIn() == 1,
                groupInfo.getGroupId());
        moreDialog.show();
    }

    private void showExitGroupDialog() {

        // Confirming exits the group and reports an unfollow; cancelling only dismisses. The
        // dialog is anchored to the bottom of the screen.
        Dialog exitDialog = new ExitGroupDialog(getContext(), new ExitGroupDialog.ExitGroupListener() {
            @Override
            public void onConfirm(Dialog dialog) {

                if (dialog != null) {
                    dialog.dismiss();
                }
                getJoinManager().exitGroup(groupInfo.getGroupId());
                reportFollow(true, groupInfo.getGroupId());
            }

            @Override
            public void onCancel(Dialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        exitDialog.getWindow().setGravity(Gravity.BOTTOM);
        exitDialog.show();
    }

    private void shareGroup() {

        // Shares through every channel in the registry, with the bean from buildShareBean for the
        // current group.
        ShareHelper helper = new ShareHelper(getActivity());
        helper.share(ShareChannelRegistry.Companion.getInstance().getChannels(), buildShareBean(groupInfo), null);
    }

    /**
     * Needs a login, then group info. The calendar URL is made from the user id and group id,
     * opened in BrowserActivity with its title shown and a galaxy bean for that page, and the
     * entry is reported.
     */
    public void onCalendarClick() {

        if (!LoginHelper.isLogin()) {
            LoginActivity.startActivity(getContext());
            return;
        }

        if (groupInfo == null) {
            return;
        }

        String url = String.format(ApiEndpoints.communityCalendarUrl, LoginUserInfo.getUserId(), groupInfo.getGroupId());

        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        intent.putExtra("PARAM_URL", url);
        intent.putExtra("_show_html_title", true);
        intent.putExtra("_browser_type", BrowserActivity.BrowserType.ACTIVITY);
        intent.putExtra("key_galaxy_bean", buildCheckInGalaxy());
        intent.putExtra("can_back", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);

        ENTRYXBean bean = buildEntryBean("打卡日历");
        reportEntry(bean);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_group_detail_layout;
    }

    @Override
    protected boolean isPullEnabled() {
        return true;
    }

    @Override
    public void onNewsClick(int contentId) {

        // A fresh GalaxyBean here instead of GalaxyBean.obtain, tagged with the list page label
        // and column.
        GalaxyBean bean = new GalaxyBean();
        bean._pt = "小组列表页";
        bean.column = getFragOuterColumn();

        IdeaDtlActivity.start(getContext(), contentId, false, bean);
    }

    @Override
    public void onTextClick(String time) {
        // The header's text value is forwarded to the card handler's onUserClick.
        feedAdapter.onUserClick(time);
    }

    /**
     * Needs a login and loaded group info. A member goes to the publish page with sign-in stats
     * and the entry is reported; a non-member joins the group instead.
     */
    @Override
    public void onJoinClick() {

        if (!LoginHelper.isLogin()) {
            LoginActivity.startActivity(getContext());
            return;
        }

        if (groupInfo == null) {
            return;
        }

        if (groupInfo.hasJoinedGroup()) {
            goPublish(true);

            ENTRYXBean bean = buildEntryBean("去打卡");
            reportEntry(bean);
        } else {
            getJoinManager().addGroup(groupInfo.getGroupId());
        }
    }

    /**
     * Fills the publish request with this group's id, title and template; sign-in days are added
     * only when needSignIn is true and the group has sign info.
     */
    public void goPublish(boolean needSignIn) {
        if (groupInfo == null) {
            return;
        }

        GoPublishBean.Builder builder = new GoPublishBean.Builder();
        builder.setBizzType(1)
                .setFrom("1")
                .setContentText("");

        builder.setColumn(getFragOuterColumn());
        builder.setPt("小组列表页");
        builder.setMediaShareType(211);

        GoPublishBean.GroupInfo group = new GoPublishBean.GroupInfo();
        group.setGroupId(groupInfo.getGroupId());
        group.setGroupName(groupInfo.getTitle());
        group.setGroupModel(groupInfo.getTemplateContent());

        builder.setGroupInfo(group);

        if (needSignIn) {
            if (groupInfo.getGroupSignInfo() != null) {
                SignInfo info = new SignInfo();
                info.setContinuityDays(groupInfo.getGroupSignInfo().getContinuityDays());
                info.setTotalDays(groupInfo.getGroupSignInfo().getTotalDays());

                group.setSignInfo(info);
            }
        }

        Publish.service().goPublishPage(getContext(), builder.build());
    }

    /**
     * Static, so it needs no fragment; null info gives null. Title and Weibo name wrap the group
     * title in the same brackets, and the link comes from buildInviteUrl.
     */
    public static ShareBean buildShareBean(GroupBasicInfo info) {

        if (info == null) {
            return null;
        }

        ShareBean shareBean = new ShareBean();
        shareBean.shareFrom = ShareFrom.FROM_IDEA_DETAIL;
        shareBean.img_url = info.getCover();
        shareBean.link = buildInviteUrl(info.getGroupId());
        shareBean.title = "推荐加入【" + info.getTitle() + "】";
        shareBean.desc = info.getDesc();

        shareBean.weiboName = "推荐加入【" + info.getTitle() + "】";
        shareBean.weiboDesc = info.getDesc();

        return shareBean;
    }

    /**
     * Created on first use; onDestroy cancels it when it exists.
     */
    public GroupActionRequest getJoinManager() {
        if (joinManager == null) {
            joinManager = new GroupActionRequest(getActivity());
        }

        return joinManager;
    }

    /**
     * Group id 42 gives circleUrl followed by "?id=42".
     */
    public static String buildInviteUrl(int groupId) {
        return ApiEndpoints.circleUrl + "?id=" + groupId;
    }

    /**
     * Stamps the rows visible now as exposure starts, since rows that attached while the fragment
     * was hidden were not stamped.
     */
    @Override
    protected void onFragShow() {
        super.onFragShow();

        markVisibleItems();

        if (headerView != null) {
            headerView.reportVisiblePlans();
        }
    }

    /**
     * Closes all open exposures, reports the header's plans, then has EVManager send what it has
     * collected.
     */
    @Override
    protected void onFragHidden(long visiblePeriod) {
        super.onFragHidden(visiblePeriod);

        reportExposureEnd();

        if (headerView != null) {
            headerView.reportAllPlans();
        }

        EVManager.getInstance().sendToGalaxy();
    }

    @Override
    public void onStop() {
        super.onStop();

        // openTime is set only once, so each stop reports the time since the view was first set
        // up.
        reportSubPageStay(System.currentTimeMillis() - openTime);
    }

    /**
     * ids is "groupId_ideaId" when the group id is positive, else the idea id alone: group 5 and
     * idea 88 give "5_88". offsets is the list index, and id is the last refresh time.
     */
    private EVBean buildEvBean(GroupIdeaFeedInfo model, int position) {
        EVBean bean = new EVBean();
        if (model.getGroupId() > 0) {
            bean.ids = model.getGroupId() + "_" + model.getIdeaId();
        } else {
            bean.ids = String.valueOf(model.getIdeaId());
        }

        bean.column = getFragOuterColumn();
        bean.offsets = String.valueOf(position);
        bean.id = String.valueOf(lastRefreshTime);
        bean.types = String.valueOf(model.getContentType());
        bean._pt = "小组列表页";

        return bean;
    }

    /**
     * Topic cards are reported at once when they appear. The start stamp set here stops a repeat
     * within the same visible period, and the same stamp later gives an ordinary exposure event on
     * detach or hide.
     */
    private void reportTopicExposure(GroupIdeaFeedInfo feed, int position) {
        if (feed.getEVBeginTime() <= 0 && feed.isTopicMode()) {
            EVBean evBean = new EVBean();
            evBean.column = getFragOuterColumn();
            evBean._pt = "小组列表页";
            evBean.ids = feed.getTopicId() + "";
            evBean.offsets = position + "";
            evBean._pm = "话题推荐";

            GalaxyReporter.reportEv(evBean);

            feed.setEVBeginTime(System.currentTimeMillis());
        }
    }

    /**
     * Turns the first and last visible rows into item indices and stamps every item in that range
     * with the current time.
     */
    public void markVisibleItems() {

        if (recyclerView == null) {
            return;
        }

        CommonLinearLayoutManager layoutManager = (CommonLinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int firstVisibleItem = RecyclerViewUtils.getAdapterPosition(recyclerView, layoutManager.findFirstVisibleItemPosition());
        int lastVisibleItem = RecyclerViewUtils.getAdapterPosition(recyclerView, layoutManager.findLastVisibleItemPosition());
        for (int i = 0; i < items.size(); i++) {
            GroupIdeaFeedInfo info = items.get(i);
            if (i >= firstVisibleItem && i <= lastVisibleItem) {
                info.setEVBeginTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Each stamped item becomes one queued exposure event at its index, and its stamp is cleared.
     */
    private void reportExposureEnd() {
        for (int i = 0; i < items.size(); i++) {
            GroupIdeaFeedInfo info = items.get(i);
            if (info.getEVBeginTime() > 0) {
                EVBean evBean = buildEvBean(info, i);
                EVManager.getInstance().addEvent(evBean);
                info.setEVBeginTime(0);
            }
        }
    }

    /**
     * Reads groupInfo without a check, so callers must have made sure it is loaded.
     */
    private ENTRYXBean buildEntryBean(String tag) {
        ENTRYXBean bean = new ENTRYXBean();
        bean._pt = "小组列表页";
        bean.tag = tag;
        bean.id = String.valueOf(groupInfo.getGroupId());
        bean.column = getFragOuterColumn();

        return bean;
    }

    /**
     * Any exception from reporting is swallowed so a reporting failure does not break the click
     * that called it.
     */
    private void reportEntry(ENTRYXBean bean) {
        try {
            GalaxyReporter.reportEntryx(bean);
        } catch (Exception e) {

        }
    }

    /**
     * isPartIn is the membership before the action: true gives "unfollow" and false gives
     * "follow".
     */
    private void reportFollow(boolean isPartIn, int groupId) {
        FOLLOWXBean bean = new FOLLOWXBean();
        bean._pt = "小组列表页";
        bean.column = getFragOuterColumn();
        bean.sub_id = String.valueOf(groupId);
        bean.action = !isPartIn ? "follow" : "unfollow";

        GalaxyReporter.reportFollow(bean);
    }

    /**
     * Sent with the calendar browser intent so that page reports under its own page label.
     */
    private GalaxyBean buildCheckInGalaxy() {
        GalaxyBean bean = GalaxyBean.obtain();
        bean.column = getFragOuterColumn();
        bean._pt = "打卡日历页";

        return bean;
    }

    /**
     * Skipped when group info is missing, since the report carries the group id; the outer page
     * goes in _rec_pt when there is one.
     */
    private void reportSubPageStay(long time) {

        if (groupInfo == null) {
            return;
        }

        SUBPAGEBean bean = new SUBPAGEBean();
        bean.column = getFragOuterColumn();
        bean.id = String.valueOf(groupInfo.getGroupId());
        bean._pt = "小组列表页";
        if (getFragOuterGalaxy() != null) {
            bean._rec_pt = getFragOuterGalaxy()._pt;
        }

        GalaxyReporter.reportSubpage(bean, time);
    }

}
