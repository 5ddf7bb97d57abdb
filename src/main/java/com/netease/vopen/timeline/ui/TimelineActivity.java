/*
 * Shows a pull-to-refresh, paged list of timeline items: it asks TimelinePresenter for pages and
 * gets the results back through the ITimelineView callbacks. A cursor string drives paging.
 * loadData(true) clears it to fetch the first page, each successful response stores the next
 * cursor, and an empty cursor marks the last page. Every page lands in the shared timelines list,
 * which the adapter inside HeaderWrapperAdapter renders, so each change to that list is followed
 * by an adapter refresh. Row actions arrive through OnActionListener and either open other screens
 * or call the presenter to delete or vote. TimelineEvents posted over EventBus by other screens
 * patch vote and comment counts in place.
 */
package com.netease.vopen.timeline.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.classbreak.community.ideadtl.IdeaDetailEvent;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.event.TimelineEvent;
import com.netease.vopen.storage.local.LocalStore;
import com.netease.vopen.timeline.adapter.TimelineAdapter;
import com.netease.vopen.feature.timeline.beans.TimelineBean;
import com.netease.vopen.timeline.iview.ITimelineView;
import com.netease.vopen.timeline.presenter.TimelinePresenter;
import com.netease.vopen.timeline.ui.view.TimeLineBaseView;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogUtils;
import com.netease.vopen.video.free.FreeVideoLauncher;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.wrapper.HeaderWrapperAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TimelineActivity extends BaseActivity implements ITimelineView, TimeLineBaseView.OnActionListener {

    protected RecyclerView recyclerView;
    protected TextView titleView;
    protected LoadingView loadingView;
    protected TimelinePresenter presenter;

    protected HeaderWrapperAdapter wrapperAdapter;


    private TimelineAdapter timelineAdapter = null;

    protected PullToRefreshRecyclerView refreshView;


    /**
     * Holds every item loaded so far across pages: a refresh clears it and a load-more appends to
     * it, and emptiness here decides between the loading, empty, error and content states.
     */
    protected ArrayList<TimelineBean> timelines = new ArrayList<>();   // 全部timelines

    /**
     * Empty means the next response is treated as a refresh (first page); after each success it
     * holds the cursor returned with that page.
     */
    private String cursor = "";


    /**
     * 启动
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TimelineActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration pairs with unregister in onDestroy; while registered, onEventMainThread may
        // edit timelines and refresh the adapter.
        EventBus.getDefault().register(this);
        setContentView(getLayoutId());
        initPresenter();
        initViews();
        // Must run after initPresenter and initViews, because loadData touches refreshView and
        // requestTimelines uses presenter.
        loadData(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected int getLayoutId() {
        return R.layout.timeline_friends_main;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    /**
     * Hook for subclasses; the presenter is given this activity as its ITimelineView, so results
     * come back through the callbacks below.
     */
    protected void initPresenter() {
        presenter = new TimelinePresenter(this);
    }

    protected void initViews() {
        titleView = (TextView) findViewById(R.id.mid_title);
        titleView.setText(R.string.friends_timeline);

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData(true);
            }
        });

        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.refresh_view);
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        // Pull-to-refresh works only from the top; older pages come through the separate load-more
        // listener, which passes false to loadData.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadData(true);
            }
        });

        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });

        recyclerView = (RecyclerView) refreshView.getRefreshableView();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.b(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets the subclass hook getExtraParam, which is empty by default, and reports
        // row clicks back to this activity.
        timelineAdapter = new TimelineAdapter(this, timelines, getExtraParam());
        timelineAdapter.setOnActionListener(this);
        wrapperAdapter = new HeaderWrapperAdapter(timelineAdapter);

        // The header is added before the adapter is attached to the RecyclerView.
        if (hasHeaderView()) {
            wrapperAdapter.addHeaderView(getHeaderView());
        }

        recyclerView.setAdapter(wrapperAdapter);
    }

    protected boolean hasHeaderView() {
        return false;
    }

    protected View getHeaderView() {
        return null;
    }

    protected String getExtraParam() {
        return "";
    }

    /**
     * 加载数据
     *
     * @param up 是否刷新
     */
    protected void loadData(boolean up) {
        // Example: a pull-down resets cursor to empty and calls presenter.loadTimelines(""). If
        // that response carries cursor "p2", a later load-more calls loadTimelines("p2"). The
        // spinner is shown only when nothing is loaded yet, so a refresh keeps the existing items
        // visible.
        if (up) {
            cursor = "";
            refreshView.enableLoadMore();
            if (timelines.size() == 0) {
                showLoading();
            }
        }
        requestTimelines(cursor);
    }

    /**
     * Hook for subclasses that fetch from another source; by default it passes the cursor straight
     * to the presenter.
     */
    protected void requestTimelines(String cursor) {
        presenter.loadTimelines(cursor);
    }

    /**
     * 更新时间轴
     */
    protected void updateList(List<TimelineBean> items, boolean isRefresh) {
        // Only a refresh discards old items; a null page counts as empty, so a refresh that
        // returns null or nothing leads to showEmpty.
        if (isRefresh) {
            timelines.clear();
        }
        if (items != null) {
            timelines.addAll(items);
        }
        // The first item's score is broadcast only when getSourceTag returns "TimelineActivity",
        // so a subclass that overrides the tag skips the event but still records the score below.
        if (isRefresh && TextUtils.equals("TimelineActivity", getSourceTag())) {
            if (items != null && items.size() > 0) {
                String score = items.get(0).getScore();
                EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_UPDATE_SCORE, score));
            }
        }
        recordScore(items, isRefresh);
        if (timelines.size() == 0) {
            showEmpty();
        } else {
            showContent();
        }
        refreshAdapter();
    }

    public String getSourceTag() {
        return "TimelineActivity";
    }


    /**
     * 保留分数
     */
    private void recordScore(List<TimelineBean> items, boolean isRefresh) {
        // Stores the first item's score only on a non-empty refresh; load-more pages never
        // overwrite it.
        if (items == null || items.size() == 0) {
            return;
        }
        if (isRefresh) {
            LocalStore.saveTimelineScore(items.get(0).getScore());
        }
    }

    protected void showLoading() {
        loadingView.showLoading();
    }

    protected void showContent() {
        loadingView.hideLoading();
    }

    protected void showEmpty() {
        loadingView.showEmpty(0, R.string.no_data, -1);
    }

    protected void showError() {
        loadingView.showRetry();
    }

    /**
     * 刷新列表数据
     */
    public void refreshAdapter() {
        // Reattaches wrapperAdapter if the RecyclerView has no adapter; otherwise it asks the
        // wrapper to redraw from timelines.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(wrapperAdapter);
        } else {
            wrapperAdapter.refresh();
        }
    }

    @Override
    public void onTimelinesLoaded(List<TimelineBean> items, String cursor) {
        // The parameter cursor shadows the field, and the field is read in updateList before it is
        // overwritten. Example: with the field empty and a response cursor of "p2", the list is
        // cleared and refilled, then the field becomes "p2" and load-more stays enabled. A later
        // response with cursor "" is appended, and showNoMore follows.
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadFinishState.SU);
        updateList(items, TextUtils.isEmpty(this.cursor));
        this.cursor = cursor;
        //检测没有更多数据
        if (TextUtils.isEmpty(this.cursor)) {
            refreshView.showNoMore();
        } else {
            refreshView.enableLoadMore();
        }
    }

    @Override
    public void onTimelinesLoadFailed(int reqid, String msg) {
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadFinishState.ERR);
        // A reqid of -1 shows the local network-closed string instead of the server message.
        ToastUtil.showToast(reqid == -1 ? getResources().getString(R.string.net_close_error) : msg);
        // The retry view replaces the list only when nothing is loaded; otherwise the items stay
        // and only the toast appears.
        if (timelines.size() == 0) {
            showError();
        }
    }


    @Override
    public void onTimelineLoaded(TimelineBean timeline) {

    }

    @Override
    public void onTimelineLoadFailed(int reqid, String msg) {

    }

    @Override
    public void onTimelineDeleted(int ideaid) {
        // Scans from the end and stops at the first match, so at most one item with that id is
        // removed.
        for (int i = timelines.size() - 1; i >= 0; i--) {
            TimelineBean timeline = timelines.get(i);
            if (timeline.getId() == ideaid) {
                timelines.remove(timeline);
                refreshAdapter();
                break;
            }
        }
    }

    @Override
    public void onTimelineDeleteFailed(int reqid, String msg) {
        ToastUtil.showToast(reqid == -1 ? getResources().getString(R.string.net_close_error) : msg);
    }

    @Override
    public void onVoteAdded(int ideaid) {
        int size = timelines.size();
        for (int i = size - 1; i >= 0; i--) {
            TimelineBean timeline = timelines.get(i);
            if (timeline.getId() != ideaid) {
                continue;
            }
            // The count rises only if the item was not already voted, so a repeated callback for
            // the same id does not count twice; the adapter is refreshed whether or not a match
            // was found.
            if (timeline.getIsVote() == 0) {
                timeline.setIsVote(1);
                timeline.setVoteCount(timeline.getVoteCount() + 1);
            }
            break;
        }
        timelineAdapter.refresh();
    }

    @Override
    public void onVoteRemoved(int ideaid) {
        int size = timelines.size();
        for (int i = size - 1; i >= 0; i--) {
            TimelineBean timeline = timelines.get(i);
            if (timeline.getId() != ideaid) {
                continue;
            }
            // The flag is cleared only if it was set, the count never goes below zero, and the
            // list is refreshed only when the count actually drops.
            if (timeline.getIsVote() != 0) {
                timeline.setIsVote(0);
                int voteCount = timeline.getVoteCount();
                if (voteCount > 0) {
                    voteCount--;
                    timeline.setVoteCount(voteCount);
                    refreshAdapter();
                }
            }
            break;
        }
    }

    @Override
    public void onVoteFailed(int reqid, String msg) {
        ToastUtil.showToast(reqid == -1 ? getResources().getString(R.string.net_close_error) : msg);
    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onTimeLineRootClick(TimelineBean timeline) {
        TimeLineDtlActivity.launch(TimelineActivity.this, timeline.getId());
    }

    @Override
    public void onTimeLineAvatarClick(TimelineBean timeline) {
        UserTimelineActivity.start(TimelineActivity.this, timeline.getUserId());
    }

    @Override
    public void onTimeLineNameClick(TimelineBean timeline) {
        UserTimelineActivity.start(TimelineActivity.this, timeline.getUserId());
    }

    @Override
    public void onTimeLineDelClick(TimelineBean timeline) {
        confirmDelete(timeline);
    }

    @Override
    public void onTimeLineCmtClick(TimelineBean timeline) {
        TimeLineDtlActivity.launch(this, timeline.getId(), true);
    }

    @Override
    public void onTimeLineUpClick(LottieAnimationView view, TimelineBean timeline) {
        toggleVote(timeline);
    }

    @Override
    public void onTimeLineExpandChanged(TimelineBean timeline, boolean v) {
        // Nothing happens for a null item or when v is true. indexOf gives -1 for an item no
        // longer in timelines.
        if (timeline == null || v) {
            return;
        }
        int index = timelines.indexOf(timeline);
        recyclerView.b(index);
    }

    @Override
    public void onTimeLinePicClick(TimelineBean timeline) {
        // Requires a non-empty image list; only the first image URL is passed to the viewer.
        PictureViewActivity.start(TimelineActivity.this,
                timeline.getImgList().get(0).getImgUrl());
    }

    @Override
    public void onTimeLineContentClick(TimelineBean timeline) {
        FreeVideoLauncher.launch(this, timeline);
    }

    /**
     * 来自其他页的通知
     */
    public void onEventMainThread(TimelineEvent event) {
        // EventBus calls this on the main thread, so timelines is changed on the UI thread. Unlike
        // onVoteAdded, UP_ADD increments even when the item is already voted.
        if (event == null) {
            return;
        }
        int id = event.id;
        switch (event.type) {
            case UP_ADD: { // 赞 +1
                for (TimelineBean item : timelines) {
                    if (item.getId() != id) {
                        continue;
                    }
                    item.setVoteCount(item.getVoteCount() + 1);
                    item.setIsVote(1);
                    this.refreshAdapter();
                    break;
                }
                break;
            }
            case UP_DEL: { // 赞 -1
                for (TimelineBean item : timelines) {
                    if (item.getId() != id) {
                        continue;
                    }
                    int voteCount = item.getVoteCount();
                    if (voteCount > 0) {
                        voteCount--;
                        item.setVoteCount(voteCount);
                        item.setIsVote(0);
                        this.refreshAdapter();
                    }
                    break;
                }
                break;
            }
            // The comment count is replaced with event.count, not adjusted: an event with count 5
            // sets the item to 5.
            case CMT_CHANGE: { // 评论有变化
                for (TimelineBean item : timelines) {
                    if (item.getId() != id) {
                        continue;
                    }
                    item.setCommentCount(event.count);
                    this.refreshAdapter();
                    break;
                }
                break;
            }
            default:
                break;
        }
    }

    /*----------------------------------------操作相关-----------------------------------*/

    private void confirmDelete(final TimelineBean timeline) {
        // The row is removed only after the presenter reports onTimelineDeleted, not when the user
        // confirms here.
        DialogUtils.showConfirmDialog(this, R.string.pc_delete_time_line_tips,
                0, com.netease.vopen.R.string.sure, com.netease.vopen.R.string.cancel,
                new DialogUtils.ConfirmListener() {
                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                        presenter.deleteTimeline(timeline.getId());
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    private void toggleVote(TimelineBean timeline) {
        // Chooses vote or cancel from the local flag, which this method never changes; only
        // onVoteAdded, onVoteRemoved or a TimelineEvent updates it.
        if (timeline.getIsVote() == 0) { // add
            presenter.vote(timeline.getId());
        } else { // del
            presenter.cancelVote(timeline.getId());
        }
    }

}
