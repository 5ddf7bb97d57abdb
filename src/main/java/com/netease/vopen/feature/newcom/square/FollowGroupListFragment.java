/*
 * Shows the followed-community idea feed in a pull-to-refresh list, switching between a logged-out
 * panel, an empty panel and the list itself. requestData asks GroupIdeaPresenter for ideas using
 * pageToken and lastCreateTime, and the results come back through onIdeaFeedLoaded or
 * onIdeaFeedError. Every fresh load (first open, login, pull-down, tab click, new-idea event)
 * first resets lastCreateTime to 0. Item exposure is tracked by stamping a begin time on a row
 * when it becomes visible; an EVBean is queued when the row detaches or the fragment is hidden.
 * EventBus registration spans onViewCreated to onDestroyView, and the login listener spans
 * initData to onDestroy.
 */
package com.netease.vopen.feature.newcom.square;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.common.baseptr.java.BaseRecyclerViewFragment;
import com.netease.vopen.common.baseptr.java.CommonLinearLayoutManager;
import com.netease.vopen.common.baseptr.java.RecyclerViewUtils;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDetailEvent;
import com.netease.vopen.feature.home.widget.HomeRefreshLayout;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;
import com.netease.vopen.feature.newcom.callback.FeedCardCallback;
import com.netease.vopen.feature.newcom.callback.GroupIdeaCallback;
import com.netease.vopen.feature.newcom.callback.VideoStateListener;
import com.netease.vopen.feature.newcom.group.GroupIdeaActions;
import com.netease.vopen.feature.newcom.group.GroupIdeaUtil;
import com.netease.vopen.feature.newcom.group.adapter.GroupIdeaFeedAdapter;
import com.netease.vopen.feature.newcom.group.video.FeedVideoPlayer;
import com.netease.vopen.feature.newcom.square.presenter.GroupIdeaPresenter;
import com.netease.vopen.feature.newcom.square.presenter.GroupIdeaView;
import com.netease.vopen.publish.upload.ReaderPublishManager;
import com.netease.vopen.publish.view.PublishBarLayout;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own login listener, as the adapter's idea-action callback (only share is handled
 * here), and as the view that GroupIdeaPresenter reports results to.
 */
public class FollowGroupListFragment extends BaseRecyclerViewFragment<GroupIdeaFeedInfo> implements
        LoginListener, GroupIdeaCallback, GroupIdeaView {

    /**
     * Created lazily by getFeedLoader; released and nulled in onDestroy.
     */
    private GroupIdeaPresenter feedLoader;
    /**
     * Injected through setVideoController; bindPresenters hands the reference current at initData
     * to the adapter, so a later setter call does not reach it.
     */
    private FeedVideoPlayer videoController;
    private VideoStateListener ideaCallback;

    private boolean loginRefreshed;
    private HomeRefreshLayout refreshLayout;
    private View headerView;
    private ViewGroup publishBarContainer;

    /**
     * Set on each successful load and written into every exposure event as its id, so events can
     * be grouped by the load that produced them.
     */
    private long lastRefreshTime = 0;
    /**
     * Create time of the first idea on the last first page, passed with each request; reset to 0
     * before a fresh load so the request is not tied to an old list.
     */
    private long lastCreateTime = 0;



    private FeedCardCallback feedPresenter;

    @Override
    protected BaseRecyclerAdapter<GroupIdeaFeedInfo> createAdapter() {
        GalaxyBean gBean = GalaxyBean.obtain();
        gBean._pt = "关注列表页";
        gBean.column = "社区::关注";
        return new GroupIdeaFeedAdapter(getContext(), null, gBean);
    }

    @Override
    protected View createHeaderView() {
        // The header holds the publish bar and is hidden whenever the feed is empty (see
        // onIdeaFeedLoaded).
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.follow_feed_header_view, null);
        publishBarContainer = (ViewGroup) headerView.findViewById(R.id.publish_bar_container);
        PublishBarLayout view = new PublishBarLayout(getContext());
        // Registers the bar with the shared publish manager so it receives publisher events.
        ReaderPublishManager.getInstance().addPublisherListener(view);
        publishBarContainer.addView(view);
        return headerView;
    }

    @Override
    protected boolean isPullEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_square_follow;
    }

    @Override
    protected void initViews() {
        super.initViews();
        refreshLayout = (HomeRefreshLayout) rootView.findViewById(R.id.refresh_layout);

        // 取消动画
        if (recyclerView.getItemAnimator() != null) {
            // Change animations are turned off, so notifyDataSetChanged after a comment-count
            // update redraws rows without a cross-fade.
            recyclerView.getItemAnimator().setChangeDuration(0L);
            ((SimpleItemAnimator) recyclerView.getItemAnimator())
                    .setSupportsChangeAnimations(false);
        }

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Timing starts only while the fragment is shown, so rows attached while it is
                // hidden are not counted as seen.
                if (isShowed) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    if (params instanceof RecyclerView.LayoutParams) {
                        int pos = ((RecyclerView.LayoutParams) params).getViewLayoutPosition();
                        // Converts the layout position to an index into dataList; the range check
                        // drops positions that fall outside the data.
                        int realIndex = RecyclerViewUtils.getAdapterPosition(recyclerView, pos);
                        if (realIndex >= 0 && realIndex < dataList.size()) {
                            GroupIdeaFeedInfo info = dataList.get(realIndex);
                            info.setEVBeginTime(System.currentTimeMillis());
                            info.setPosition(realIndex);
                        }
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params instanceof RecyclerView.LayoutParams) {
                    int pos = ((RecyclerView.LayoutParams) params).getViewLayoutPosition();
                    int realIndex = RecyclerViewUtils.getAdapterPosition(recyclerView, pos);
                    if (realIndex >= 0 && realIndex < dataList.size()) {
                        GroupIdeaFeedInfo info = dataList.get(realIndex);
                        // Only a row with an open begin time yields an event; resetting it to 0
                        // stops reportExposures from sending the same view a second time.
                        if (info.getEVBeginTime() > 0) {
                            EVBean evBean = createEvBean(info, realIndex);
                            EVManager.getInstance().addEvent(evBean);
                        }
                        info.setEVBeginTime(0);
                    }
                }
            }
        });

        // 未登录
        noLoginLayout = (ViewGroup) rootView.findViewById(R.id.no_login_layout);
        // 登录后，无数据
        noContentLayout = (ViewGroup) rootView.findViewById(R.id.no_content_layout);

        loginTextView = (TextView) rootView.findViewById(R.id.login_tv);
        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful login comes back through the login() callback, which reveals the
                // list and loads it.
                LoginActivity.startActivity(getActivity());
            }
        });

        findFriendsTextView = (TextView) rootView.findViewById(R.id.find_friends_tv);
        findFriendsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换到第一个tab
                if (tabViewPager != null) {
                    // Does nothing unless the host called setViewPager.
                    tabViewPager.setCurrentItem(0);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed for onEventMainThread to receive IdeaDetailEvent; undone in onDestroyView.
        EventBus.getDefault().register(this);
    }



    @Override
    protected void initData() {
        // Registered before the login check below, so a later login or logout still updates this
        // page.
        LoginManager.getInstance().addLoginListener(this);

        GalaxyBean bean = GalaxyBean.obtain();
        bean.column = "社区::关注";
        bean._pt = "关注列表页";
        // Must be created before bindPresenters, which passes it to the adapter.
        feedPresenter = new GroupIdeaActions(getActivity(), bean);

        bindPresenters();

        lastCreateTime = 0;
        // Logged out, only the login panel is shown and no request is made.
        if (LoginHelper.isLogin()) {
            loadData(true);
            GalaxyReporter.reportListRefresh("社区::关注", "down", "auto", "pull");
            loginRefreshed = true;
        } else {
            loginRefreshed = false;
            noLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void login(String userId, String token, int loginType, Bundle data) {
        noLoginLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // Loads only if nothing has been loaded yet (no page token and an empty list); if data is
        // already present, it is kept as it is.
        if (TextUtils.isEmpty(pageToken) && (dataList == null || dataList.isEmpty())) {
            lastCreateTime = 0;
            loadData(true);
        }
    }


    @Override
    public void logout() {
        // Hides the list but leaves dataList and pageToken untouched, so logging in again does not
        // reload when data is present.
        recyclerView.setVisibility(View.GONE);
        noLoginLayout.setVisibility(View.VISIBLE);
        noContentLayout.setVisibility(View.GONE);
    }

    private ViewGroup noLoginLayout;
    private ViewGroup noContentLayout;
    private TextView loginTextView;
    private TextView findFriendsTextView;

    private ViewPager tabViewPager;

    @Override
    protected void onFragShow() {
        super.onFragShow();
        if (mIsFragmentVisible) {
            // Restarts exposure timing for the rows currently on screen each time the page becomes
            // visible.
            recordVisibleExposure();
        }
    }

    @Override
    protected void onFragHidden(long duration) {
        super.onFragHidden(duration);
        // Closes every open exposure first, so the batch sent next includes them.
        reportExposures();
        EVManager.getInstance().sendToGalaxy();
    }

    private void bindPresenters() {
        // Copies the collaborators into the adapter; all four fields must be set before initData
        // calls this.
        if (adapter instanceof GroupIdeaFeedAdapter) {
            ((GroupIdeaFeedAdapter) adapter).setGroupFeedInteractive(feedPresenter);
            ((GroupIdeaFeedAdapter) adapter).setVideoPlayer(videoController);
            ((GroupIdeaFeedAdapter) adapter).setFeedVideoListener(ideaCallback);
            ((GroupIdeaFeedAdapter) adapter).setGroupFeedActon(this);
        }
    }

    /**
     * greenrobot EventBus delivers this on the main thread because of the method name.
     */
    public void onEventMainThread(IdeaDetailEvent event) {
        if (event == null) {
            return;
        }
        switch (event.type) {
            case EVENT_CMT_CHANGE:
                if (event != null) {
                    // Data is read as [ideaId, count]; for example [42, 7] sets idea 42's comment
                    // count to 7. Only the first matching item is updated, and a list of any other
                    // size is ignored.
                    ArrayList<Integer> count = (ArrayList<Integer>) event.data;
                    if (count != null && count.size() == 2) {
                        int ideaId = count.get(0);
                        int cnt = count.get(1);
                        for (GroupIdeaFeedInfo feedInfo : dataList) {
                            if (feedInfo.getIdeaId() == ideaId) {
                                feedInfo.setComments(cnt);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                break;
            case EVENT_NEW_IDEA:
                // A newly published idea triggers a reload from the first page, and the playing
                // video is stopped.
                lastCreateTime = 0;
                loadData(true);
                if (videoController != null) {
                    videoController.stop();
                }
                GalaxyReporter.reportListRefresh("社区::关注", "down", "auto", "pull");

                break;
            default:
                break;
        }
    }

    public void onTabClicked() {
        if (!LoginHelper.isLogin()) {
            return;
        }
        // The first tap while scrolled down only returns to the top; a tap already at the top
        // stops video, resets lastCreateTime and shows the refresh indicator.
        if (recyclerView.canScrollVertically(-1)) {
            recyclerView.scrollToPosition(0);
        } else {
            if (videoController != null) {
                videoController.stop();
            }
            lastCreateTime = 0;
            refreshView.setRefreshing();
        }
        GalaxyReporter.reportListRefresh("社区::关注", "down", "manual", "tab_click");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeLoginListener(this);

        // The adapter keeps its own EventBus subscription, which has to be removed here as well.
        if (adapter != null && adapter instanceof GroupIdeaFeedAdapter) {
            ((GroupIdeaFeedAdapter) adapter).unregisterEventBus();
        }

        if (feedLoader != null) {
            // Nulling the field lets getFeedLoader create a new presenter if a request comes after
            // this point.
            feedLoader.release();
            feedLoader = null;
        }
    }

    @Override
    protected void onPullDown() {
        // A manual pull-down is a full reload from the first page and stops any playing video.
        lastCreateTime = 0;
        loadData(true);
        if (videoController != null) {
            videoController.stop();
        }
        GalaxyReporter.reportListRefresh("社区::关注", "down", "manual", "pull");
    }

    @Override
    protected void onPullUp() {
        // Fetches the next page using the pageToken stored by the last successful load.
        loadData(false);
        GalaxyReporter.reportListRefresh("社区::关注", "up", "manual", "pull");
    }

    @Override
    protected void requestData() {
        // An empty pageToken requests the first page; lastCreateTime is 0 on every fresh load.
        getFeedLoader().requestIdeas(pageToken, lastCreateTime);
    }

    public void showUpdateTip(String text) {
        if (refreshLayout != null) {
            refreshLayout.show(text, true);
        }
    }

    @Override
    public void onIdeaFeedLoaded(List<GroupIdeaFeedInfo> ideas, String nextPageToken) {
        hideLoading();

        lastRefreshTime = System.currentTimeMillis();
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);

        if (TextUtils.isEmpty(pageToken)) {
            if (ideas != null && ideas.size() > 0 && ideas.get(0) != null) {
                // Only the first idea's create time is kept, and only when it is non-null.
                lastCreateTime = ideas.get(0).getCreateTime();
            }
            showUpdateTip("已更新关注内容");
            if (dataList != null) {
                dataList.clear();
            }
        }

        // Since && binds tighter than ||, content counts as present if this page has ideas or it
        // is a later page. Only an empty first page shows the empty panel and hides the header.
        if (ideas != null && !ideas.isEmpty() || !TextUtils.isEmpty(pageToken)) {
            noContentLayout.setVisibility(View.GONE);
            headerView.setVisibility(View.VISIBLE);
        } else {
            noContentLayout.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.GONE);
        }

        // The flag is true for a first page, letting updateData treat it as a replacement rather
        // than an append.
        updateData(ideas, TextUtils.isEmpty(pageToken));
        // Must follow the first-page checks above, which read the old token; an empty next token
        // turns off load-more.
        pageToken = nextPageToken;
        if (TextUtils.isEmpty(pageToken)) {
            refreshView.disableLoadMore();
        } else {
            refreshView.enableLoadMore();
        }
    }

    @Override
    public void onIdeaFeedError(int code, String message) {
        hideLoading();
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
        // A code of -1 shows the generic network-error text; any other code shows the message
        // passed in.
        if (code == -1) {
            ToastUtil.showShortToast(R.string.network_error);
        } else {
            ToastUtil.showShortToast(message);
        }
    }

    private GroupIdeaPresenter getFeedLoader() {
        if (feedLoader == null) {
            feedLoader = new GroupIdeaPresenter(this);
        }
        return feedLoader;
    }

    public void setViewPager(ViewPager viewPager) {
        this.tabViewPager = viewPager;
    }

    @Override
    public void share(GroupIdeaFeedInfo info) {
        getIdeaPresenter().share(info);
    }

    private GroupIdeaUtil ideaPresenter;

    /**
     * Built on first use with this page's analytics tags, then reused for every share.
     */
    private GroupIdeaUtil getIdeaPresenter() {
        if (ideaPresenter == null) {
            GalaxyBean bean = GalaxyBean.obtain();
            bean.column = "社区::关注";
            bean._pt = "关注列表页";
            ideaPresenter = new GroupIdeaUtil(getActivity(), bean);
        }
        return ideaPresenter;
    }

    public void setIdeaCallback(VideoStateListener callback) {
        this.ideaCallback = callback;
    }

    public void setVideoController(FeedVideoPlayer videoController) {
        this.videoController = videoController;
    }


    /**
     * Builds one exposure event for a feed item. ids is "groupId_ideaId" when the group id is
     * positive and just the idea id otherwise; for example, group 5 and idea 42 give "5_42", while
     * group 0 and idea 42 give "42". offsets is the data index and id is lastRefreshTime.
     */
    private EVBean createEvBean(GroupIdeaFeedInfo info, int index) {
        EVBean bean = new EVBean();
        bean.column = "社区::关注";
        if (info.getGroupId() > 0) {
            bean.ids = info.getGroupId() + "_" + info.getIdeaId();
        } else {
            bean.ids = String.valueOf(info.getIdeaId());
        }
        bean.offsets = String.valueOf(index);
        bean.id = String.valueOf(lastRefreshTime);
        bean.types = String.valueOf(info.getContentType());
        bean._pt = "关注列表页";
        return bean;
    }

    public void recordVisibleExposure() {

        if (recyclerView != null) {
            // Assumes the list uses CommonLinearLayoutManager; returns without stamping if no
            // layout manager is set.
            CommonLinearLayoutManager mLayoutManager = (CommonLinearLayoutManager) recyclerView.getLayoutManager();
            if (mLayoutManager == null) {
                return;
            }

            int first = mLayoutManager.findFirstVisibleItemPosition();
            int last = mLayoutManager.findLastVisibleItemPosition();

            for (int i = 0; i < dataList.size(); i++) {
                GroupIdeaFeedInfo info = dataList.get(i);
                // Index i is stamped when i+1 lies between first and last inclusive. For example,
                // first=1 and last=4 stamp indices 0 to 3, treating each layout position as one
                // ahead of its data index.
                if (i + 1 >= first && i < last) {
                    info.setEVBeginTime(System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * Sends one event per item whose begin time is still open, using its current list index as the
     * offset, then closes it.
     */
    private void reportExposures() {
        for (int i = 0; i < dataList.size(); i++) {
            GroupIdeaFeedInfo info = dataList.get(i);

            if (info.getEVBeginTime() > 0) {

                EVBean evBean = createEvBean(info, i);
                EVManager.getInstance().addEvent(evBean);

                info.setEVBeginTime(0);
            }
        }
    }
}
