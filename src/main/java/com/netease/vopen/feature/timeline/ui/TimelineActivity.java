/*
 * Paged feed of TimelineBean items shown in a pull-to-refresh RecyclerView. loadData asks
 * TimelinePresenter for a page keyed by the lastScore cursor, where an empty cursor means the
 * first page. The presenter's callbacks replace or extend the shared timelines list, advance the
 * cursor and switch the footer between load-more and finished. Row actions from the adapter open
 * detail or profile screens, or send delete, like and cancel-like requests whose outcomes come
 * back through the same callbacks. TimelineEvent posts on EventBus patch comment and vote counts.
 * Subclasses reuse the screen by overriding the protected layout, header and class-name hooks.
 */
package com.netease.vopen.feature.timeline.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.vopen.R;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.event.TimelineEvent;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.feature.classbreak.community.ideadtl.ScoreEvent;
import com.netease.vopen.feature.timeline.adapter.TimelineAdapter;
import com.netease.vopen.feature.timeline.beans.TimelineBean;
import com.netease.vopen.feature.timeline.presenter.TimelinePresenter;
import com.netease.vopen.feature.timeline.contract.TimelineView;
import com.netease.vopen.feature.timeline.listener.TimelineListener;
import com.netease.vopen.feature.timeline.ui.view.TimeLineBaseView;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TimelineActivity extends BaseActivity implements
        TimelineView, TimelineListener, TimeLineBaseView.OnActionListener {


    protected TextView titleView;
    protected LoadingView loadingView;
    protected RecyclerView recyclerView;
    protected PullToRefreshRecyclerView refreshView;
    protected PullToRefreshAdapter wrapperAdapter;

    /**
     * Created in initPresenter, which subclasses may override; onCreate builds it before any view
     * or load needs it.
     */
    protected TimelinePresenter presenter;
    private TimelineAdapter timelineAdapter = null;

    public static void start(Context context) {
        final Intent intent = new Intent(context, TimelineActivity.class);
        context.startActivity(intent);

    }

    /**
     * The same list object is handed to TimelineAdapter, and it is changed in place here, then
     * followed by notifyDataSetChanged or timelineAdapter.refresh.
     */
    protected ArrayList<TimelineBean> timelines = new ArrayList<>();

    /**
     * An empty value also marks the next result as a refresh in onTimeLineDataSu.
     */
    private String lastScore = "";//时间线排序，获取下一页信息的key

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onEventMainThread to receive TimelineEvent; this is balanced by unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        setContentView(getLayoutId());

        // The order matters: loadData uses both refreshView from initViews and the presenter.
        initPresenter();
        initViews();
        loadData(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void initPresenter() {
        presenter = new TimelinePresenter(this);
    }

    protected void initViews() {
        titleView = (TextView) findViewById(R.id.mid_title);
        titleView.setText(R.string.friends_timeline);

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });

        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.refresh_view);
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        // Pulling only from the top triggers a refresh; further pages come from the separate
        // load-more listener.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<RecyclerView> refreshView) {
                        loadData(true);
                    }
                });
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);

            }
        });
        recyclerView = refreshView.getRefreshableView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        timelineAdapter = new TimelineAdapter(this, timelines, getHeaderText());
        timelineAdapter.setOnActionListener(this);

        wrapperAdapter = new PullToRefreshAdapter(timelineAdapter);
        // The base class has no header; it is added only by subclasses that override hasHeader and
        // getHeaderView.
        if (hasHeader()) {
            wrapperAdapter.addHeaderView(getHeaderView());
        }
        recyclerView.setAdapter(wrapperAdapter);
    }

    /**
     * 下拉刷新，上拉加载
     */
    protected void loadData(boolean refresh) {
        // A refresh clears the cursor and re-enables load-more. The full loading view appears only
        // when nothing is on screen, so existing rows stay visible while they refresh.
        if (refresh) {
            lastScore = "";
            refreshView.enableLoadMore();

            if (timelines.size() == 0) {
                showLoading();
            }
        }
        requestTimelines(lastScore);
    }

    protected void requestTimelines(String score) {
        presenter.loadTimelines(score);
    }

    /**
     * With refresh the page replaces the list, otherwise it is appended, and a null page adds
     * nothing.
     */
    protected void showTimelines(List<TimelineBean> timelineBeans, boolean refresh) {
        if (refresh) {
            timelines.clear();
        }

        if (timelineBeans != null) {
            timelines.addAll(timelineBeans);
        }

        // The ScoreEvent with the newest item's score is sent only by the base class, since
        // subclasses return another name from getActivityClassName, and only for a non-empty first
        // page.
        if (refresh
                && TextUtils.equals("TimelineActivity", getActivityClassName())
                && timelineBeans != null && timelineBeans.size() > 0
                ) {

            String score = timelineBeans.get(0).getScore();
            EventBus.getDefault().post(new ScoreEvent(EventMessage.EventType.EVENT_UPDATE_SCORE, score));//first timeline's score

        }
        saveScore(timelineBeans, refresh);

        // An empty list after the update shows the empty view, and otherwise the loading view is
        // hidden.
        if (timelines.size() == 0) {
            showEmpty();
        } else {
            hideLoading();
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the first item's score in AppCache only for non-empty refresh pages; load-more pages
     * store nothing.
     */
    private void saveScore(List<TimelineBean> data, boolean refresh) {

        if (data == null || data.size() == 0) {
            return;
        }

        if (refresh) {
            AppCache.setPcListLatestTimelineScore(data.get(0).getScore());
            return;
        }

    }

    protected void showLoading() {
        loadingView.startLoading();
    }

    protected void hideLoading() {
        loadingView.hide();
    }

    protected void showEmpty() {
        loadingView.showEmpty(0, R.string.no_data, -1);
    }

    protected void showError() {
        loadingView.showError();
    }


    public void notifyDataSetChanged() {
        // If the adapter has been detached it is attached again, which also redraws; otherwise the
        // wrapper is notified.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(wrapperAdapter);
        } else {
            wrapperAdapter.notifyDataSetChanged();
        }
    }


    // TimelinePresenter's results, handed on to the TimelineView callbacks (see setupModel for the pairs).
    @Override public void onTimelineListLoaded(List<TimelineBean> list, String cursor) { onTimeLineDataSu(list, cursor); }
    @Override public void onLoadError(int code, String message) { onTimeLineDataErr(code, message); }
    @Override public void onTimelineLoaded(TimelineBean bean) { onTimeLineInfoSu(bean); }
    @Override public void onDeleteError(int code, String message) { onTimeLineInfoErr(code, message); }
    @Override public void onLikeSuccess(int id) { onTimeLineItemDelSu(id); }
    @Override public void onUpAddError(int code, String message) { onTimeLineItemDelErr(code, message); }
    @Override public void onUpAdded(int id) { onTimeLineUpSu(id); }
    @Override public void onUpRemoved(int id) { onTimeLineUpDelSu(id); }
    @Override public void onActionError(int code, String message) { onTimeLineUpErr(code, message); }
    @Override public void onActionMessage(String score) { onUpdateMyFriendsScoreSuccess(score); }

    @Override
    public void onUpdateMyFriendsScoreSuccess(String score) {

    }

    /**
     * Refresh is decided from lastScore before it is overwritten. For example, the first call runs
     * with "" and replaces the list; a returned cursor "123" enables load-more; the next call then
     * appends; a returned "" resets the footer because no page follows.
     */
    @Override
    public void onTimeLineDataSu(List<TimelineBean> datas, String score) {
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
        showTimelines(datas, TextUtils.isEmpty(lastScore));
        lastScore = score;
        if (TextUtils.isEmpty(lastScore)) {
            refreshView.resetFooter();
        } else {
            refreshView.enableLoadMore();
        }

    }

    /**
     * Code -1 shows the net_close_error string and any other code shows the server message. The
     * error view replaces the list only when no rows are shown.
     */
    @Override
    public void onTimeLineDataErr(int code, String err) {
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
        ToastUtil.show((-1 == code) ? getResources().getString(R.string.net_close_error) : err);
        if (timelines.size() == 0) {
            showError();
        }
    }

    @Override
    public void onTimeLineInfoSu(TimelineBean dataBean) {

    }

    @Override
    public void onTimeLineInfoErr(int code, String err) {

    }

    @Override
    public void onTimeLineItemDelSu(int id) {
        // Scans from the end and stops at the first match, so at most one entry with that id is
        // removed.
        for (int i = timelines.size() - 1; i >= 0; i--) {
            TimelineBean timeLineItem = timelines.get(i);
            if (timeLineItem.getId() == id) {
                timelines.remove(timeLineItem);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onTimeLineItemDelErr(int code, String err) {
        ToastUtil.show((-1 == code) ? getResources().getString(R.string.net_close_error) : err);
    }

    @Override
    public void onTimeLineUpSu(int id) {
        // The count rises only when the item was not already voted, so a repeated success does not
        // count twice; the adapter refreshes in every case.
        for (int i = timelines.size() - 1; i >= 0; i--) {
            TimelineBean timeLineItem = timelines.get(i);
            if (timeLineItem.getId() == id) {
                if (timeLineItem.getIsVote() == 0) {
                    timeLineItem.setIsVote(1);
                    timeLineItem.setVoteCount(timeLineItem.getVoteCount() + 1);
                }
                break;
            }
        }
        timelineAdapter.refresh();
    }

    @Override
    public void onTimeLineUpDelSu(int id) {
        // Clears the vote flag and lowers the count only while it is positive, so the count never
        // goes below zero.
        for (int i = timelines.size() - 1; i >= 0; i--) {
            TimelineBean timeLineItem = timelines.get(i);
            if (timeLineItem.getId() == id) {
                if (timeLineItem.getIsVote() != 0) {
                    timeLineItem.setIsVote(0);
                    int voteCount = timeLineItem.getVoteCount();
                    if (voteCount > 0) {
                        timeLineItem.setVoteCount(voteCount - 1);
                        notifyDataSetChanged();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onTimeLineUpErr(int code, String err) {
        ToastUtil.show((-1 == code) ? getResources().getString(R.string.net_close_error) : err);
    }

    @Override
    public void onTimeLineRootClick(TimelineBean timeLineItem) {
        TimeLineDtlActivity.start(this, timeLineItem.getId(), null);
    }

    @Override
    public void onTimeLineAvatarClick(TimelineBean timeLineItem) {
        UserTimelineActivity.gotoProfile(this, timeLineItem.getUserId());
    }

    @Override
    public void onTimeLineNameClick(TimelineBean timeLineItem) {
        UserTimelineActivity.gotoProfile(this, timeLineItem.getUserId());
    }

    @Override
    public void onTimeLineDelClick(final TimelineBean timeLineItem) {
        confirmDelete(timeLineItem);
    }


    @Override
    public void onTimeLineCmtClick(TimelineBean timeLineItem) {
        // Same detail screen as a row click, but with the extra true argument.
        TimeLineDtlActivity.start(this, timeLineItem.getId(), true, null);
    }

    @Override
    public void onTimeLineUpClick(LottieAnimationView upImg, TimelineBean timeLineItem) {
        toggleVote(timeLineItem);
    }

    @Override
    public void onTimeLineExpandChanged(TimelineBean timeLineItem, boolean expand) {
        if (null == timeLineItem) {
            return;
        }
        // Collapsing scrolls back to the item's index in timelines, which is -1 when the item is
        // no longer in the list.
        if (!expand) {
            int position = timelines.indexOf(timeLineItem);
            recyclerView.scrollToPosition(position);

        }
    }

    @Override
    public void onTimeLinePicClick(TimelineBean timeLineItem) {
        // Opens only the first image and needs a non-empty image list, because get(0) throws on an
        // empty one.
        PictureViewActivity.start(this, timeLineItem.getImgList().get(0).getImgUrl());
    }

    @Override
    public void onTimeLineContentClick(TimelineBean timeLineItem) {
        VActionManager.performAction(this, timeLineItem);
    }


    /**
     * greenrobot EventBus delivers this method on the main thread by its name. Each case updates
     * only the first bean with a matching id. UP_ADD increments without checking the current vote
     * flag, and UP_DEL lowers the count and clears the flag only when the count is positive.
     */
    public void onEventMainThread(TimelineEvent event) {

        if (null == event) return;
        int id = event.id;
        switch (event.type) {
            case CMT_CHANGE:
                for (TimelineBean bean : timelines) {
                    if (bean.getId() == id) {
                        bean.setCommentCount(event.count);
                        notifyDataSetChanged();
                        return;
                    }
                }
                break;
            case UP_ADD:
                for (TimelineBean bean : timelines) {
                    if (bean.getId() == id) {
                        bean.setVoteCount(bean.getVoteCount() + 1);
                        bean.setIsVote(1);
                        notifyDataSetChanged();
                        return;
                    }
                }
                break;
            case UP_DEL:
                for (TimelineBean bean : timelines) {
                    if (bean.getId() == id) {
                        int voteCount = bean.getVoteCount();
                        if (voteCount > 0) {
                            bean.setVoteCount(voteCount - 1);
                            bean.setIsVote(0);
                            notifyDataSetChanged();
                        }
                        return;
                    }
                }

                break;
        }

    }

    /**
     * The delete request is sent only after confirmation; removal from the list waits for the
     * presenter's callback.
     */
    private void confirmDelete(final TimelineBean bean) {
        DialogUtil.showConfirmDialog(this, R.string.pc_delete_time_line_tips, 0,
                R.string.sure, R.string.cancel,
                new DialogUtil.DialogCallback() {
                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                        presenter.deleteTimeline(bean.getId());
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * An isVote of 0 sends a like and any other value cancels it; the list changes only when the
     * callback reports the outcome.
     */
    private void toggleVote(final TimelineBean bean) {
        if (bean.getIsVote() == 0) {
            presenter.likeTimeline(bean.getId());
        } else {
            presenter.cancelLike(bean.getId());
        }
    }

    /**
     * Layout and header hooks let subclasses change the screen without touching the loading logic.
     */
    protected int getLayoutId() {
        return R.layout.timeline_friends_main;
    }

    protected boolean hasHeader() {
        return false;
    }

    protected View getHeaderView() {
        return null;
    }

    protected String getHeaderText() {
        return "";
    }

    /**
     * showTimelines compares this value with "TimelineActivity", so an override that returns
     * another name stops the ScoreEvent.
     */
    public String getActivityClassName() {
        return "TimelineActivity";
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }
}
