/*
 * Shows a single timeline item above its comment list. onViewCreated reads the keyboard flag,
 * creates a TimelinePresenter and requests the item by contentId. onTimelineLoaded stores the item
 * in timeline, binds it into the header container and only then loads comments, because
 * shouldLoadOnCreate returns false. Vote, cancel-vote and comment-count callbacks edit that shared
 * timeline bean, refresh timelineView and post a TimelineEvent on EventBus. When the presenter
 * reports the item or a comment as deleted with code 410, finishHandler closes the activity after
 * a short delay.
 */
package com.netease.vopen.timeline.ui;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.vopen.R;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.cmt.scmt.CmtEvent;
import com.netease.vopen.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.event.TimelineEvent;
import com.netease.vopen.newcmt.beans.CmtNumBean;
import com.netease.vopen.newcmt.beans.CmtType;
import com.netease.vopen.newcmt.ui.BaseCmtFragment;
import com.netease.vopen.newcmt.ui.CmtListFragment;
import com.netease.vopen.newcmt.ui.HotCmtListActivity;
import com.netease.vopen.newcmt.ui.NewCmtDetailActivity;
import com.netease.vopen.timeline.TimelineHelper;
import com.netease.vopen.feature.timeline.beans.TimelineBean;
import com.netease.vopen.timeline.presenter.TimelinePresenter;
import com.netease.vopen.timeline.view.TimelineView;
import com.netease.vopen.timeline.ui.view.TimeLineBaseView;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * timeline 详情页 包括评论
 */
public class TimeLineDtlFragment extends CmtListFragment implements TimelineView {

    private LinearLayout actionContainer;
    private TimeLineBaseView timelineView;
    private TimelineBean timeline;
    /**
     * Read from the arguments; while it is true, every bindTimeline call opens the reply screen.
     */
    private boolean showSoftKeyboard;
    /**
     * Shared key that the activity's launchers use to write the flag this fragment reads.
     */
    public static String SHOW_SOFT_KEY = "key_time_line_show_soft";

    /**
     * Separate from the comment presenter returned by getPresenter(cmtType); this one loads the
     * timeline item and sends vote requests.
     */
    protected TimelinePresenter presenter2;
    /**
     * Holds the Lottie view from the last up click so that onVoteSuccess can animate it; it is
     * cleared when that animation ends.
     */
    protected LottieAnimationView upAnimView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            showSoftKeyboard = getArguments().getBoolean(SHOW_SOFT_KEY);
        }


        initPresenter();
        // The value passed is the timeline content id parsed to an int; a non-numeric contentId
        // throws NumberFormatException here.
        showMoreHotEntry(Integer.parseInt(contentId));

        setCallback(new BaseCmtFragment.CmtActionCallback() {

            @Override
            public void onMoreHotClick(String requestId, CmtNumBean hotBean, CmtType type) {
                if (!TextUtils.isEmpty(requestId)) {
                    // A missing count bean makes the hot comment count 0 rather than failing.
                    int hot = hotBean == null ? 0 : hotBean.getHotCommentNum();
                    HotCmtListActivity.start(getActivity(), requestId, hot, type);
                }
            }

            @Override
            public void onCmtClick(String requestId, CmtType type) {
                NewCmtDetailActivity.start(getActivity(), Integer.parseInt(requestId), 0, 1, type);
            }

            @Override
            public void onCmtDeleted(String requestId) {
            }
        });
    }

    // 延时关闭页面
    private Handler finishHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
                return true;
            }
            return false;
        }
    });


    @Override
    public List<View> reportLogin() {
        List<View> views = new ArrayList<>();

        views.add(showNoDataView());

        return views;
    }


    @Override
    protected void initViews(View view) {
        super.initViews(view);
        if (listView != null) {
            //去掉上拉刷新
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

    }

    protected void initPresenter() {
        presenter2 = new TimelinePresenter(this);
    }

    protected void showMoreHotEntry(int cmtId) {
        presenter2.loadTimeline(cmtId);
    }

    @Override
    public void onTimelineListLoaded(List<TimelineBean> data, String message) {
    }

    @Override
    public void onTimelineListError(int errorCode, String message) {

    }

    /**
     * Binding happens before the comment load, so the header exists when the comments arrive.
     */
    @Override
    public void onTimelineLoaded(TimelineBean bean) {
        this.timeline = bean;
        bindTimeline(this.timeline);
        loadCmtList();
    }

    @Override
    public void onTimelineError(int errorCode, String message) {
        // A 410 code shows the deleted notice, then finishes 200 ms later. Other codes are handled
        // only while the fragment is added, because getResources needs an attached fragment: -1
        // maps to the network message, and any other code shows the server message.
        if (errorCode == 410) {
            ToastUtil.showToast(R.string.time_line_has_been_deleted);
            if (loadingView != null) {
                loadingView.showStatus(0, R.string.time_line_has_been_deleted, -1);
            }
            finishHandler.sendEmptyMessageDelayed(1, 200L);
        } else if (isAdded()) {
            ToastUtil.showToast(errorCode == -1 ? getResources().getString(R.string.net_close_error) : message);
            if (loadingView != null) {
                loadingView.showErrorView();
            }
        }
    }

    @Override
    public void onCmtNumChanged(CmtNumBean bean) {
        super.onCmtNumChanged(bean);

        // Only the common comment count is copied into the bean, not the hot count.
        if (bean != null && this.timeline != null) {
            //评论数量有变化，更新数据，并且发出事件
            this.timeline.setCommentCount(bean.getCommonCommentNum());

            if (timelineView != null) {
                timelineView.updateUI(null, this.timeline, "");
            }
            //事件
            EventBus.getDefault().post(new TimelineEvent(TimelineEvent.Type.CMT_CHANGE,
                    Integer.parseInt(contentId), bean.getCommonCommentNum()));
        }
    }

    @Override
    public void onCmtNumError(int errorCode, String message) {
        super.onCmtNumError(errorCode, message);
    }

    @Override
    public void onCmtError(int errorCode, String message) {
        // Codes other than 410 are ignored; the 1200 ms delay leaves the toast visible before the
        // page closes.
        if (errorCode == 410) {
            //此评论已经被删除
            ToastUtil.showToast(R.string.time_line_has_been_deleted_comment);

            finishHandler.sendEmptyMessageDelayed(1, 1200);
        }
    }

    @Override
    public void onCommentDeleted(int code) {

    }

    @Override
    public void onCommentDeleteError(int errorCode, String message) {
    }

    @Override
    public void onVoteSuccess(int id) {
        // The state changes only when the id matches and the item is not yet voted; for example, a
        // count of 5 with isVote 0 becomes 6 with isVote 1. The UI refresh waits for the end of
        // the animation in UpAnimListener, while the UP_ADD event is posted whenever timeline is
        // set, even for a different id.
        if (this.timeline != null) {
            if (this.timeline.getId() == id && this.timeline.getIsVote() == 0) {
                //先设置为UP状态
                this.timeline.setIsVote(1);
                //UP数量增加一个
                this.timeline.setVoteCount(this.timeline.getVoteCount() + 1);

                playUpAnimation();
            }

            //事件
            EventBus.getDefault().post(new TimelineEvent(TimelineEvent.Type.UP_ADD, id, 0));
        }
    }

    @Override
    public void onVoteCancelSuccess(int id) {
        if (this.timeline != null) {
            // Cancelling clears the flag but decrements only a positive count, so 1 becomes 0
            // while 0 stays 0 with no UI refresh. When the count is decremented, the view updates
            // at once with no animation.
            if (this.timeline.getId() == id && this.timeline.getIsVote() != 0) {
                //取消UP状态
                this.timeline.setIsVote(0);
                //UP数量减少一个
                int voteCount = this.timeline.getVoteCount();
                if (voteCount > 0) {
                    this.timeline.setVoteCount(--voteCount);

                    if (timelineView != null) {
                        timelineView.updateUI(null, this.timeline, "");
                    }
                }
            }
            //事件
            EventBus.getDefault().post(new TimelineEvent(TimelineEvent.Type.UP_DEL, id, 0));
        }
    }

    @Override
    public void onVoteError(int code, String message) {
        // -1 is the code that maps to the network-closed message; any other code shows the
        // server's message.
        if (code == -1) {
            ToastUtil.showToast(R.string.net_close_error);
        } else {
            ToastUtil.showToast(message);
        }
    }

    @Override
    public void onHashIdLoaded(String hashId) {

    }

    /**
     * The container is created on the first call and the same instance is returned afterwards, so
     * reportLogin and bindTimeline share it.
     */
    public LinearLayout showNoDataView() {
        if (actionContainer == null) {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);

            actionContainer = new LinearLayout(getActivity());
            actionContainer.setLayoutParams(lp);
            actionContainer.setOrientation(LinearLayout.HORIZONTAL);
        }

        return actionContainer;
    }

    public void bindTimeline(TimelineBean timelineBean) {
        // The view type comes from the first bean bound; later binds reuse this view.
        if (timelineView == null) {
            timelineView = (TimeLineBaseView) TimelineHelper.createView(TimelineHelper.getViewType(timelineBean));
            // Hides the item's bottom divider and shows the content uncollapsed, as on a detail
            // page.
            timelineView.findViewById(R.id.timeline_item_bottom_line).setVisibility(View.GONE);
            timelineView.setCollapseContent(false);
            timelineView.setOnActionListener(new TimeLineBaseView.OnActionListener() {
                @Override
                public void onTimeLineRootClick(TimelineBean timelineBean) {
                }

                @Override
                public void onTimeLineNameClick(TimelineBean timelineBean) {
                }

                @Override
                public void onTimeLineAvatarClick(TimelineBean bean) {
                    UserTimelineActivity.start(getActivity(), bean.getUserId());
                }

                @Override
                public void onTimeLineDelClick(TimelineBean timelineBean) {
                }

                @Override
                public void onTimeLineCmtClick(TimelineBean timelineBean) {
                    openCommentReply();
                }

                @Override
                public void onTimeLineUpClick(LottieAnimationView animationView, TimelineBean bean) {
                    // Only an up vote records the animation view, because only onVoteSuccess plays
                    // an animation; a cancel request records nothing.
                    if (bean.getIsVote() == 0) {
                        //如果UP，则去请求
                        presenter2.voteUp(bean.getId());
                        upAnimView = animationView;
                    } else {
                        presenter2.cancelVoteUp(bean.getId());
                    }
                }

                @Override
                public void onTimeLineExpandChanged(TimelineBean timelineBean, boolean expand) {
                }

                @Override
                public void onTimeLinePicClick(TimelineBean bean) {
                    // Only the URL of the first image is passed to the viewer.
                    PictureViewActivity.start(getActivity(), bean.getImgList().get(0).getImgUrl());
                }

                @Override
                public void onTimeLineContentClick(TimelineBean bean) {
                    VActionManager.performAction(getActivity(), bean);
                }
            });
        }

        LinearLayout voteLayout = showNoDataView();
        // Clearing the container first detaches timelineView from it, so re-binding does not add
        // the same view twice.
        voteLayout.removeAllViews();
        voteLayout.addView(timelineView);

        timelineView.updateUI(null, timelineBean, "");

        if (showSoftKeyboard) {
            //自动弹出 评论软键盘
            openCommentReply();
        }
    }


    public void openCommentReply() {
        // Opens the reply screen for this content with request code 10002; the empty strings leave
        // the other reply fields unset.
        CmtReplyActivity.gotoActivityForResult(
                getActivity(), "", CmtType.TIMELINE, contentId, "", "", false, 10002, "评论列表页");
    }

    @Override
    public void onEventMainThread(CmtEvent event) {
        super.onEventMainThread(event);

        // Only ADD events that carry a comment bean or a detail-list bean reload the count, and
        // the result arrives in onCmtNumChanged.
        if (event != null && (event.getCmtBean() != null || event.getCmtDetailListBean() != null)) {
            if (event.type == CmtEvent.Type.ADD) {
                //这个只处理添加
                getPresenter(cmtType).loadCmtNum(contentId);
            }
        }
    }


    /**
     * Returning false stops the base class from loading comments before the timeline item is
     * loaded and bound.
     */
    @Override
    protected boolean shouldLoadOnCreate() {
        return false;
    }

    /**
     * Shifts the up icon's padding while it plays, restores it at the end, detaches itself, and
     * then redraws the item with the updated vote state.
     */
    private class UpAnimListener implements Animator.AnimatorListener {

        private LottieAnimationView anim;

        public UpAnimListener(LottieAnimationView anim) {
            this.anim = anim;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (anim != null) {
                // 7dp of bottom padding during playback; at the end the icon gets 3dp of top
                // padding instead.
                anim.setPadding(0, 0, 0, DensityUtil.dip2px(getActivity(), 7));
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (anim != null) {
                //动画结束后恢复到原有位置
                anim.setPadding(0, DensityUtil.dip2px(getActivity(), 3), 0, 0);
                anim.removeAnimatorListener(this);
            }

            // Clearing the shared reference means a later vote success without a new click plays
            // no animation.
            if (upAnimView != null) {
                upAnimView.removeAnimatorListener(this);
                upAnimView = null;
            }

            //直接修改UI
            if (timelineView != null) {
                timelineView.updateUI(null, timeline, "");
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Does nothing when no view has been recorded; the listener is attached before the animation
     * is loaded and played, without caching.
     */
    public void playUpAnimation() {
        if (upAnimView != null) {
            upAnimView.clearAnimation();
            upAnimView.addAnimatorListener(new TimeLineDtlFragment.UpAnimListener(upAnimView));
            upAnimView.setAnimation("lottile/up_anim.json", LottieAnimationView.CacheStrategy.None);

            if (upAnimView != null) {
                upAnimView.playAnimation();
            }
        }
    }
}
