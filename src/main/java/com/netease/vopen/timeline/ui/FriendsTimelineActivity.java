/*
 * Shows a friends' activity feed in a pull-to-refresh list and keeps it in step with presenter
 * replies and bus events. Requests go through TimelinePresenter, which calls back into the
 * TimelineView methods here. Each page reply either replaces or extends timelineList, the list the
 * adapter renders, and nextCursor decides which. Row actions come back through OnActionListener
 * and become presenter calls or screen launches. Subclasses can swap the layout, header, adapter
 * tag, tag name and loading call through the protected hooks.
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
import com.netease.vopen.classbreak.community.ideadtl.ScoreEvent;
import com.netease.vopen.data.prefs.LoginHelper;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.event.TimelineEvent;
import com.netease.vopen.timeline.adapter.TimelineAdapter;
import com.netease.vopen.feature.timeline.beans.TimelineBean;
import com.netease.vopen.timeline.contract.TimelineView;
import com.netease.vopen.timeline.presenter.TimelinePresenter;
import com.netease.vopen.timeline.ui.view.TimeLineBaseView;
import com.netease.vopen.util.DialogUtils;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.video.free.FreeVideoRouter;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.WrapperAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FriendsTimelineActivity extends BaseActivity implements TimelineView, TimeLineBaseView.OnActionListener {
    protected TextView titleView;
    protected LoadingView loadingView;
    protected PullToRefreshRecyclerView refreshView;
    protected RecyclerView recyclerView;
    protected WrapperAdapter wrapperAdapter;
    protected TimelinePresenter presenter;
    private TimelineAdapter adapter = null;
    /**
     * Handed to TimelineAdapter, and rows are edited in place here. Every change must be followed
     * by refreshAdapter or an adapter notify before the screen shows it.
     */
    protected ArrayList<TimelineBean> timelineList = new ArrayList<>();
    /**
     * Paging cursor for the next request. When empty, the next reply is treated as a first page
     * that replaces the list instead of appending to it.
     */
    private String nextCursor = "";

    public static void start(Context context) {
        Intent intent = new Intent(context, FriendsTimelineActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy. Leaving out the unregister
        // keeps a destroyed activity subscribed to TimelineEvent.
        EventBus.getDefault().register(this);
        setContentView(getLayoutId());
        // Order matters: loadData uses presenter, refreshView and loadingView, so the presenter
        // and the views must be ready before it runs.
        initPresenter();
        initViews();
        loadData(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A subclass may return another layout, but initViews still looks up mid_title, loading_view
     * and refresh_view in it.
     */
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

    protected void initPresenter() {
        presenter = new TimelinePresenter(this);
    }

    protected void initViews() {
        titleView = (TextView) findViewById(R.id.mid_title);
        titleView.setText(R.string.friends_timeline);

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // Retry always starts again from the first page.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.refresh_view);
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        // Only a pull from the top refreshes; later pages come through the load-more listener
        // instead.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadData(true);
            }
        });
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {//next page
                loadData(false);
            }
        });
        recyclerView = refreshView.getRefreshableView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.b(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given timelineList, so later edits to that list appear once the adapter
        // is refreshed.
        adapter = new TimelineAdapter(FriendsTimelineActivity.this, timelineList, getAdapterTag());
        adapter.setOnActionListener(this);
        // Wrapped so an optional header can sit above the rows. The wrapper, not the bare adapter,
        // is what the RecyclerView holds.
        wrapperAdapter = new WrapperAdapter(adapter);
        if (hasHeaderView()){
            wrapperAdapter.addHeaderView(getHeaderView());
        }
        recyclerView.setAdapter(wrapperAdapter);
    }

    protected boolean hasHeaderView(){
        return false;
    }

    protected View getHeaderView(){
        return null;
    }

    protected String getAdapterTag(){
        return "";
    }

    /**
     * Passing true empties the cursor so the reply replaces the list, and it shows the loading
     * view only when nothing is on screen yet. Passing false asks for the page after nextCursor.
     */
    protected void loadData(boolean isClear) {
        if (isClear) {
            nextCursor = "";
            refreshView.enableLoadMore();
            if (timelineList.size() == 0) {
                showLoading();
            }
        }

        loadTimeline(nextCursor);
    }

    protected void loadTimeline(String cursor) {
        presenter.loadTimeline(cursor);
    }

    /**
     * A null page is treated as empty. With isClearList set, it still clears the list and leads to
     * the empty view.
     */
    protected void updateList(List<TimelineBean> lists, boolean isClearList) {
        if (isClearList) {
            timelineList.clear();
        }
        if (lists != null) {
            timelineList.addAll(lists);
        }
        // The score event is posted only for a non-empty first page, and only while getTagName
        // returns this class's simple name. A subclass returning another tag skips the post, but
        // reportScore still stores the score. Example: for a first page of three beans, the first
        // bean's score is both posted and saved.
        if (isClearList && TextUtils.equals(FriendsTimelineActivity.class.getSimpleName(), getTagName()) && lists != null && lists.size() > 0) {
            String score = lists.get(0).getScore();
            EventBus.getDefault().post(new ScoreEvent(EventMessage.EventType.EVENT_UPDATE_SCORE, score));
        }
        reportScore(lists, isClearList);
        // Shows the empty view or the content based on the whole list after the merge, not on this
        // page alone.
        if (timelineList.size() == 0) {
            showEmpty();
        } else {
            showContent();
        }
        refreshAdapter();
    }

    public String getTagName() { return FriendsTimelineActivity.class.getSimpleName();}

    /**
     * Only a non-empty first page updates the stored score, taken from its first item. Appended
     * pages leave the score unchanged.
     */
    private void reportScore(List<TimelineBean> lists, boolean isClearList) {
        if (lists == null || lists.size() == 0) {
            return;
        }
        if (isClearList) {
            TimelineBean bean = lists.get(0);
            LoginHelper.setTimelineScore(bean.getScore());
        }
    }

    protected void showLoading() {
        loadingView.showLoading();
    }

    protected void showContent() {
        loadingView.hide();
    }

    protected void showEmpty() {
        loadingView.showEmpty(0, R.string.no_data, -1);
    }

    protected void showError() {
        loadingView.showRetry();
    }

    /**
     * Attaches wrapperAdapter if the RecyclerView has no adapter; otherwise it refreshes the
     * existing wrapper.
     */
    public void refreshAdapter() {
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(wrapperAdapter);
        } else {
            wrapperAdapter.e();
        }
    }

    @Override
    public void showTip(String message) {

    }

    /**
     * Example: loadData(true) empties the cursor. A reply with cursor "c1" then replaces the list
     * and enables load more. loadData(false) asks for "c1", and a reply with an empty cursor
     * appends its rows and shows no more.
     */
    @Override
    public void onTimelineListLoaded(List<TimelineBean> list, String cursor) {
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadFinish.SU);
        // Whether to clear is read from the old cursor, so this call must stay ahead of the
        // assignment below.
        updateList(list, TextUtils.isEmpty(nextCursor));

        nextCursor = cursor;
        if (TextUtils.isEmpty(nextCursor)) {
            refreshView.showNoMore();//没有更多了
        } else {
            refreshView.enableLoadMore();//还能加载更多
        }
    }

    @Override
    public void onTimelineListFailed(int code, String message) {
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadFinish.ERR);
        // Code -1 shows the local network-off message instead of the message sent back with the
        // failure.
        ToastUtils.show(code == -1 ? getResources().getString(R.string.net_close_error) : message);
        // On failure the rows already loaded stay visible; the retry view appears only when the
        // list is empty.
        if (timelineList.size() == 0) {
            showError();
        }
    }

    @Override
    public void onDeleteSuccess(int id) {
        // Scans from the end and removes only the first match found there. The adapter is
        // refreshed only when a row was actually removed.
        for (int i = timelineList.size() - 1; i >= 0; i--) {
            TimelineBean bean = timelineList.get(i);
            if (bean.getId() == id) {
                timelineList.remove(bean);
                refreshAdapter();
                break;
            }
        }
    }

    @Override
    public void onDeleteFailed(int code, String message) {
        ToastUtils.show(code == -1 ? getResources().getString(R.string.net_close_error) : message);
    }

    @Override
    public void onTimelineLoaded(TimelineBean bean) {

    }

    @Override
    public void onVoteSuccess(int id) {
        for (int i = timelineList.size() - 1; i >= 0; i--) {
            TimelineBean bean = timelineList.get(i);
            if (bean.getId() == id) {
                // The isVote check keeps a repeated success from counting the same vote twice.
                if (bean.getIsVote() == 0) {
                    bean.setIsVote(1);
                    bean.setVoteCount(bean.getVoteCount() + 1);
                }
                break;
            }
        }
        // Runs even when no bean matched the id.
        adapter.notifyVoteChanged();
    }

    @Override
    public void onTimelineFailed(int code, String message) {

    }

    @Override
    public void onCancelVoteSuccess(int id) {
        for (int i = timelineList.size() - 1; i >= 0; i--) {
            TimelineBean bean = timelineList.get(i);
            if (bean.getId() == id) {
                if (bean.getIsVote() != 0) {
                    bean.setIsVote(0);
                    int voteCount = bean.getVoteCount();
                    // The count is lowered only when it is positive, and the refresh runs only in
                    // that case. A bean already at zero gets its flag cleared without a redraw.
                    if (voteCount > 0) {
                        voteCount--;
                        bean.setVoteCount(voteCount);
                        refreshAdapter();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onVoteFailed(int code, String message) {
        ToastUtils.show(code == -1 ? getResources().getString(R.string.net_close_error) : message);
    }

    @Override
    public void onTimeLineRootClick(TimelineBean bean) {
        TimeLineDtlActivity.start(FriendsTimelineActivity.this, bean.getId());
    }

    @Override
    public void onTimeLineAvatarClick(TimelineBean bean) {
        UserTimelineActivity.start(FriendsTimelineActivity.this, bean.getUserId());
    }

    @Override
    public void onTimeLineNameClick(TimelineBean bean) {
        UserTimelineActivity.start(FriendsTimelineActivity.this, bean.getUserId());
    }

    @Override
    public void onTimeLineDelClick(TimelineBean bean) {
        confirmDelete(bean);
    }

    @Override
    public void onTimeLineCmtClick(TimelineBean bean) {
        TimeLineDtlActivity.start(FriendsTimelineActivity.this, bean.getId(), true);
    }

    @Override
    public void onTimeLineUpClick(LottieAnimationView imageView, TimelineBean bean) {
        toggleVote(bean);
    }

    @Override
    public void onTimeLineExpandChanged(TimelineBean bean, boolean isExpanded) {
        // Acts only on collapse, using the bean's position in timelineList, which is -1 when the
        // bean is no longer there.
        if (bean != null && !isExpanded) {
            int index = timelineList.indexOf(bean);
            recyclerView.a(index);
        }
    }

    @Override
    public void onTimeLinePicClick(TimelineBean bean) {
        // Opens only the first image. The bean needs at least one, or get(0) throws.
        PictureViewActivity.start(FriendsTimelineActivity.this, bean.getImgList().get(0).getImgUrl());
    }

    @Override
    public void onTimeLineContentClick(TimelineBean bean) {
        FreeVideoRouter.open(this, bean);
    }

    /**
     * greenrobot EventBus finds this method by its name and calls it on the main thread, so the
     * list edits and refreshes here happen on the UI thread.
     */
    public void onEventMainThread(TimelineEvent event) {
        if (event != null) {
            int tId = event.id;
            switch (event.type) {
                // Unlike onVoteSuccess, this path does not check isVote, so each event adds one to
                // the count.
                case UP_ADD:
                    for (TimelineBean bean : timelineList) {
                        if (bean.getId() == tId) {
                            bean.setVoteCount(bean.getVoteCount() + 1);
                            bean.setIsVote(1);
                            refreshAdapter();
                            break;
                        }
                    }
                    break;
                case UP_DEL:
                    for (TimelineBean bean : timelineList) {
                        if (bean.getId() == tId) {
                            // When the count is already zero, neither the count nor the vote flag
                            // changes.
                            int voteCount = bean.getVoteCount();
                            if (voteCount > 0) {
                                bean.setVoteCount(voteCount -= 1);
                                bean.setIsVote(0);
                                refreshAdapter();
                            }
                            break;
                        }
                    }
                    break;
                case CMT_CHANGE:
                    for (TimelineBean bean : timelineList) {
                        if (bean.getId() == tId) {
                            // The event's count replaces the stored comment count rather than
                            // adjusting it.
                            bean.setCommentCount(event.count);
                            refreshAdapter();
                            break;
                        }
                    }
                    break;
            }
        }
    }


    /**
     * delete
     */
    private void confirmDelete(final TimelineBean bean) {
        // The delete request goes out only after confirmation. The row leaves the list later, in
        // onDeleteSuccess.
        DialogUtils.showConfirmDialog(FriendsTimelineActivity.this, R.string.pc_delete_time_line_tips, 0, R.string.sure, R.string.cancel, new DialogUtils.ConfirmListener() {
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
     * upvote
     */
    private void toggleVote(final TimelineBean bean) {
        // A value of 0 sends a vote and any other value cancels one. The local count changes only
        // when the presenter reports success.
        if (bean.getIsVote() == 0) {
            presenter.vote(bean.getId());
        } else {
            presenter.cancelVote(bean.getId());
        }
    }
}
