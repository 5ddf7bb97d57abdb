/*
 * Shows one timeline post as a header card above its comment list and keeps the card's like and
 * comment counts in step with server replies. onViewCreated builds a TimelinePresenter with this
 * fragment as listener and requests the detail. onTimelineLoaded stores the bean, builds the card
 * and only then starts the comment list through loadInitialData. onUpAdded and onUpRemoved update
 * the stored bean and broadcast TimelineEvent on the default EventBus, and a 410 reply makes
 * finishHandler close the activity after a short delay.
 */
package com.netease.vopen.feature.timeline.ui;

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
import com.netease.vopen.event.TimelineEvent;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.feature.cmt.scmt.CmtEvent;
import com.netease.vopen.feature.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.feature.newcmt.beans.CmtNumBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcmt.ui.BaseCmtFragment;
import com.netease.vopen.feature.newcmt.ui.CmtListFragment;
import com.netease.vopen.feature.newcmt.ui.HotCmtListActivity;
import com.netease.vopen.feature.newcmt.ui.NewCmtDetailActivity;
import com.netease.vopen.feature.timeline.TimelineViewFactory;
import com.netease.vopen.feature.timeline.beans.TimelineBean;
import com.netease.vopen.feature.timeline.listener.TimelineListener;
import com.netease.vopen.feature.timeline.presenter.TimelinePresenter;
import com.netease.vopen.feature.timeline.ui.view.TimeLineBaseView;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TimeLineDtlFragment extends CmtListFragment implements TimelineListener {

    /**
     * Argument key for the boolean that makes the fragment open the reply screen right after the
     * post is bound.
     */
    public static String SHOW_SOFT_KEY = "key_time_line_show_soft";

    /**
     * Set only when a like starts from the card, so playUpAnimation animates that view; cleared
     * again when the animation ends.
     */
    protected LottieAnimationView upAnimView;

    /**
     * Created in hideNoData, which must run before updateMoreButton or any like click uses it.
     */
    protected TimelinePresenter presenter4;

    private LinearLayout headerLayout;

    private TimeLineBaseView timelineView;

    /**
     * Detail from the last onTimelineLoaded; null until then, and like and count updates return
     * early while it is.
     */
    private TimelineBean timeline;

    private boolean showSoftKeyboard;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            showSoftKeyboard = getArguments().getBoolean(TimeLineDtlFragment.SHOW_SOFT_KEY);
        }
        // Order matters: the presenter must exist before the detail request goes out.
        hideNoData();
        // contentId must hold a numeric string, or parseInt throws NumberFormatException.
        updateMoreButton(Integer.parseInt(contentId));

        setCallback(new BaseCmtFragment.Callback2() {
            @Override
            public void onNumUpdate(String tag, CmtNumBean object, CmtType type) {

                // Without a tag there is no hot list to open.
                if (TextUtils.isEmpty(tag)) {
                    return;
                }

                // A missing count bean opens the list with 0 as the hot count.
                int hotCmtNum = object == null ? 0 : object.getHotCommentNum();

                HotCmtListActivity.start(getActivity(), tag, hotCmtNum, type);
            }

            @Override
            public void onCmtClick(String tag, CmtType type) {
                NewCmtDetailActivity.start(getActivity(), Integer.parseInt(tag), 0, 1, type);
            }


            @Override
            public void onTextClick(String type) {
            }
        });
    }

    @Override
    public List<View> getHeaderViews() {
        // The single header is the card container from showNoData, so the post sits above the
        // comment rows.
        List<View> views = new ArrayList<>();
        views.add(showNoData());
        return views;
    }

    @Override
    protected void setupViews(View rootView) {
        super.setupViews(rootView);
        if (listView != null) {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    protected boolean shouldLoadOnCreate() {
        // Comments are started from onTimelineLoaded via loadInitialData, after the post detail
        // has arrived.
        return false;
    }

    protected void hideNoData() {
        presenter4 = new TimelinePresenter(this);
    }

    protected void updateMoreButton(int timeline_id) {
        presenter4.loadTimeline(timeline_id);
    }

    @Override
    public void onTimelineListLoaded(List<TimelineBean> timelines, String cursor) {

    }

    @Override
    public void onTimelineLoaded(TimelineBean detailBean) {
        timeline = detailBean;
        bindTimeline(detailBean);
        loadInitialData();
    }

    @Override
    public void onLikeSuccess(int timeline_id) {

    }

    @Override
    public void onLoadError(int code, String message) {

    }

    @Override
    public void onDeleteError(int code, String message) {
        // 410 means the post no longer exists: show that state, then finish the activity 200 ms
        // later via finishHandler.
        if (code == 410) {
            ToastUtil.showShortToast(R.string.time_line_has_been_deleted);
            if (loadingView != null) {
                loadingView.showState(0, R.string.time_line_has_been_deleted, -1);
            }
            finishHandler.sendEmptyMessageDelayed(1, 200);
        } else if (isAdded()) {
            ToastUtil.showShortToast(code == -1 ? getResources().getString(R.string.net_close_error) : message);
            if (loadingView != null) {
                loadingView.showError();
            }
        }
    }

    @Override
    public void onUpAddError(int code, String message) {

    }

    @Override
    public void onActionError(int code, String message) {
        if (isAdded()) {
            ToastUtil.showShortToast(code == -1 ? getResources().getString(R.string.net_close_error) : message);
        }

    }

    @Override
    public void onActionMessage(String trendMsg) {
    }

    public LinearLayout showNoData() {
        // Built lazily once and reused, so getHeaderViews and bindTimeline share one container.
        if (headerLayout == null) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            headerLayout = new LinearLayout(getActivity());
            headerLayout.setLayoutParams(params);
            headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        return headerLayout;
    }

    public void bindTimeline(TimelineBean viewBean) {
        // The card view is created once from the first bean's type; later binds reuse it even if
        // the type would differ.
        if (timelineView == null) {
            int type = TimelineViewFactory.indexOfType(viewBean);
            timelineView = (TimeLineBaseView) TimelineViewFactory.createView(type);
            // Hides the divider line and turns off collapsing so the full text shows.
            timelineView.findViewById(R.id.timeline_item_bottom_line).setVisibility(View.GONE);
            timelineView.setCollapseContent(false);
            timelineView.setOnActionListener(new TimeLineBaseView.OnActionListener() {

                @Override
                public void onTimeLineRootClick(TimelineBean timelineBean) {

                }

                @Override
                public void onTimeLineContentClick(TimelineBean timelineBean) {
                    VActionManager.performAction(getActivity(), timelineBean);

                }

                @Override
                public void onTimeLinePicClick(TimelineBean timelineBean) {
                    // Only the first image opens; the list must be non-empty here.
                    PictureViewActivity.start(getActivity(), timelineBean.getImgList().get(0).getImgUrl());
                }

                @Override
                public void onTimeLineCmtClick(TimelineBean timelineBean) {
                    reportFragmentStay();
                }

                @Override
                public void onTimeLineUpClick(LottieAnimationView upImage, TimelineBean timelineBean) {
                    // isVote 0 means not liked yet: send a like and keep the view to animate;
                    // otherwise send an unlike, which plays no animation.
                    if (timelineBean.getIsVote() == 0) {
                        presenter4.likeTimeline(timelineBean.getId());
                        upAnimView = upImage;
                    } else {
                        presenter4.cancelLike(timelineBean.getId());
                    }
                }

                @Override
                public void onTimeLineAvatarClick(TimelineBean timelineBean) {
                    GalaxyBean galaxyBean = GalaxyBean.obtain().setColumn(getFragOuterColumn());
                    IntentLauncher.startUserHomePage(getActivity(), timelineBean.getUserId(), galaxyBean);
                }

                @Override
                public void onTimeLineNameClick(TimelineBean timelineBean) {

                }

                @Override
                public void onTimeLineDelClick(TimelineBean timelineBean) {
                }

                @Override
                public void onTimeLineExpandChanged(TimelineBean timelineBean, boolean expand) {

                }
            });

        }
        LinearLayout headerLayout = showNoData();
        // Clearing first keeps a single card in the header when bind runs again.
        headerLayout.removeAllViews();
        headerLayout.addView(timelineView);
        timelineView.updateUI(null, viewBean, "");
        if (showSoftKeyboard) {
            reportFragmentStay();
        }

    }

    public void reportFragmentStay() {
        // Starts the reply screen for result with request code 10002 for this post's contentId.
        CmtReplyActivity.gotoActivityForResult(getActivity(), "", CmtType.TIMELINE,
                contentId, "", "", false, 10002, "评论列表页");

    }

    @Override
    public void onEventMainThread(CmtEvent event) {
        super.onEventMainThread(event);


        // Events that carry neither a comment nor a detail list are ignored.
        if (event == null || (event.getCmtBean() == null && event.getCmtDetailListBean() == null)) {
            return;
        }
        // After a new comment, the comment count is requested again for this post.
        if (event.type == CmtEvent.Type.ADD) {
            getPresenter(this.cmtType).loadCmtNum(this.contentId);
        }

    }

    @Override
    public void onPostFailed(int code, String message) {
        // 410 here means the post was deleted while commenting; the activity closes 1200 ms later
        // via finishHandler. Other codes do nothing here.
        if (code == 410) {
            ToastUtil.showShortToast(R.string.time_line_has_been_deleted_comment);
            finishHandler.sendEmptyMessageDelayed(1, 1200);
        }
    }

    @Override
    public void showCmtCount(CmtNumBean numBean) {
        super.showCmtCount(numBean);
        // The base class handles the count first; the card is updated only when both the count and
        // the post are present.
        if (numBean == null) return;
        if (timeline == null) return;
        timeline.setCommentCount(numBean.getCommonCommentNum());
        if (timelineView != null) {
            timelineView.updateUI(null, timeline, "");
        }

        // Broadcasts the new common-comment count to other subscribers; contentId must be numeric.
        EventBus.getDefault().post(new TimelineEvent(TimelineEvent.Type.CMT_CHANGE, Integer.parseInt(contentId), numBean.getCommonCommentNum()));
    }

    @Override
    public void onUpAdded(int timeline_id) {
        if (timeline == null) {
            return;
        }
        // Only a matching, not-yet-liked post changes: e.g. 5 votes become 6 and isVote becomes 1;
        // the card refresh comes when the animation ends.
        if (timeline.getId() == timeline_id && timeline.getIsVote() == 0) {
            timeline.setIsVote(1);
            timeline.setVoteCount(timeline.getVoteCount() + 1);
            playUpAnimation();

        }
        // Posted whenever a post is stored, even when the id did not match or it was already
        // liked.
        EventBus.getDefault().post(new TimelineEvent(TimelineEvent.Type.UP_ADD, timeline_id, 0));

    }

    @Override
    public void onUpRemoved(int timeline_id) {
        if (timeline == null) {
            return;
        }
        // Only a matching, liked post changes: e.g. 3 votes become 2 and isVote becomes 0; the
        // count never goes below 0, and the card refreshes only when it was decremented.
        if (timeline.getId() == timeline_id && timeline.getIsVote() != 0) {
            timeline.setIsVote(0);
            int upNum = timeline.getVoteCount();
            if (upNum > 0) {
                timeline.setVoteCount(--upNum);
                if (timelineView != null) {
                    timelineView.updateUI(null, timeline, "");
                }
            }

        }
        // Posted whenever a post is stored, matched or not.
        EventBus.getDefault().post(new TimelineEvent(TimelineEvent.Type.UP_DEL, timeline_id, 0));
    }

    public void playUpAnimation() {
        // Does nothing unless a like click set upAnimView; a listener is attached before playing
        // so the end handler can refresh the card.
        if (upAnimView != null) {
            upAnimView.clearAnimation();
            upAnimView.addAnimatorListener(new LikeAnimatorListener(upAnimView));
            upAnimView.setAnimation("lottile/up_anim.json");
            if (upAnimView != null) {
                upAnimView.playAnimation();
            }
        }
    }

    /**
     * Runs on the looper of the thread that created the fragment; message 1 closes the activity
     * unless it is already finishing, and other codes are left unhandled.
     */
    private Handler finishHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:    //动态被删除
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                    return true;
            }
            return false;
        }
    });

    /**
     * Shifts the like icon's padding during playback and, on end, detaches itself, forgets
     * upAnimView and redraws the card so the new count shows.
     */
    private class LikeAnimatorListener implements Animator.AnimatorListener {

        private LottieAnimationView view;

        public LikeAnimatorListener(LottieAnimationView view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (view != null) {
                view.setPadding(0, 0, 0, DeviceUtil.dpToPx(getActivity(), 7));
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (view != null) {
                view.setPadding(0, DeviceUtil.dpToPx(getActivity(), 3), 0, 0);
                // Removing it from both references keeps a stale listener from firing on the next
                // like, since playUpAnimation adds a new one each time.
                view.removeAnimatorListener(this);
            }
            if (upAnimView != null) {
                upAnimView.removeAnimatorListener(this);
                upAnimView = null;
            }
            if (timelineView != null) {
                // This refresh is what shows the vote count raised by onUpAdded.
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
}
