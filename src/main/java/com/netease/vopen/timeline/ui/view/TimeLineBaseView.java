/*
 * Builds one timeline list row. The constructor inflates a shared frame holding a date header for
 * the viewer's own posts, an avatar header for other users, a like and comment footer, and a
 * FrameLayout into which a subclass's content layout is inflated. Subclasses plug in through
 * getContentResId, initContentView, updateContent and getTopActionTag. The first two run inside
 * this constructor, so they execute before the subclass's own field initialisers and constructor
 * body. updateUI stores the bean in mTimelineBean and then refreshes header, footer and content in
 * that order. Every click is reported with the current bean to the one OnActionListener, and
 * clicks are dropped while none is set.
 */
package com.netease.vopen.timeline.ui.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.timeline.TimelineHelper;
import com.netease.vopen.feature.timeline.beans.TimelineBean;
import com.netease.vopen.util.DurationUtil;
import com.netease.vopen.util.ViewClickListener;
import com.netease.vopen.util.text.StringUtils;

import java.util.Calendar;

/**
 * 时间轴item基类布局
 *
 */
public class TimeLineBaseView extends RelativeLayout implements
        View.OnClickListener {

    private static final String TAG = TimeLineBaseView.class.getSimpleName();

    /**
     * Bean last passed to updateUI; every click callback reports this one, so it stays null until
     * the first updateUI.
     */
    protected TimelineBean mTimelineBean = null;
    protected View mTopAlayout;
    protected TextView mTopAdayTv;
    protected TextView mTopAtimeTv;
    protected TextView mTagAtv;
    protected TextView mTopAdelTv;
    protected View mTopBlayout;
    protected SimpleDraweeView mTopBavatar;
    protected TextView mTopBnameTv;
    protected TextView mTopBtimeTv;
    protected TextView mTagBtV;
    protected View mBottomLayout;
    protected LottieAnimationView upIv;
    protected TextView mUpTv;
    protected TextView mCmtTv;
    protected ImageView vIcon;

    protected FrameLayout mContentLayout;

    /**
     * When true, subclasses show the post text in collapsible form; it is read in updateContent.
     */
    protected boolean showCollaseContent = false;

    public TimeLineBaseView(Context context) {
        this(context, null);
    }

    public TimeLineBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the shared frame to this view itself (attachToRoot true) so the findViewById
        // calls in initUI can reach its children.
        LayoutInflater.from(context).inflate(R.layout.timeline_item_base_layout, this, true);
        initUI();
    }


    protected void initUI() {
        // A tap on the row that no child view with its own listener handles reports
        // onTimeLineRootClick.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActionListener != null) {
                    mActionListener.onTimeLineRootClick(mTimelineBean);
                }
            }
        });


        // 时间
        mTopAlayout = findViewById(R.id.timeline_item_top_a_layout);
        mTopAdayTv = (TextView) findViewById(R.id.timeline_item_day_tv);
        mTopAtimeTv = (TextView) findViewById(R.id.timeline_item_time_a_tv);
        mTagAtv = (TextView) findViewById(R.id.timeline_item_tag_a_tv);
        mTopAdelTv = (TextView) findViewById(R.id.timeline_item_del_tv);
        mTopAdelTv.setOnClickListener(this);

        // 用户
        mTopBlayout = findViewById(R.id.timeline_item_top_b_layout);
        mTopBavatar = (SimpleDraweeView) findViewById(R.id.timeline_item_avatar);
        mTopBavatar.setOnClickListener(this);
        mTopBnameTv = (TextView) findViewById(R.id.timeline_item_name_b_tv);
        mTopBnameTv.setOnClickListener(this);
        mTopBtimeTv = (TextView) findViewById(R.id.timeline_item_time_b_tv);
        mTagBtV = (TextView) findViewById(R.id.timeline_item_tag_b_tv);

        // 点赞评论
        mBottomLayout = findViewById(R.id.timeline_item_bottom_layout);
        upIv = (LottieAnimationView) findViewById(R.id.up_icon);
        upIv.setOnClickListener(this);
        mUpTv = (TextView) findViewById(R.id.timeline_item_up);
        mUpTv.setOnClickListener(this);
        mCmtTv = (TextView) findViewById(R.id.timeline_item_cmt);
        mCmtTv.setOnClickListener(this);

        // 用户类型标识
        vIcon = (ImageView) findViewById(R.id.v_icon);

        // 设置主体内容
        mContentLayout = (FrameLayout) findViewById(R.id.timeline_item_content_layout);
        // -1 means there is no content layout, and the frame stays gone. A subclass override is
        // called here even though that subclass's constructor has not run yet.
        if (getContentResId() != -1) {
            mContentLayout.setVisibility(View.VISIBLE);
            View.inflate(getContext(), getContentResId(), mContentLayout);
        } else {
            mContentLayout.setVisibility(View.GONE);
        }
        // Runs after the content layout is inflated, so subclasses can look up its views here.
        initContentView();
    }

    @Override
    public void onClick(View view) {

        // The like icon and the like count both go through mUpClickListener rather than straight
        // to mActionListener.
        switch (view.getId()) {
            // 点赞
            case R.id.up_icon:
            case R.id.timeline_item_up:
                if (mUpClickListener != null) {
                    mUpClickListener.onClick(view);
                }
                break;

            case R.id.timeline_item_cmt:
                // 评论
                if (mActionListener != null) {
                    mActionListener.onTimeLineCmtClick(mTimelineBean);
                }
                break;

            // 删除
            case R.id.timeline_item_del_tv:
                if (mActionListener != null) {
                    mActionListener.onTimeLineDelClick(mTimelineBean);
                }
                break;

            //用户头像点击
            case R.id.timeline_item_avatar:
                if (mActionListener != null) {
                    mActionListener.onTimeLineAvatarClick(mTimelineBean);
                }
                break;

            //用户名称点击
            case R.id.timeline_item_name_b_tv:
                if (mActionListener != null) {
                    mActionListener.onTimeLineNameClick(mTimelineBean);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Only stores the flag; the new value takes effect on the next updateContent.
     */
    public void setCollapseContent(boolean showCollaseContent) {
        this.showCollaseContent = showCollaseContent;
    }

    /*-----------------------供子类重载的方法-------------------*/
    protected int getContentResId() {
        // The default -1 leaves the content frame gone.
        return -1;
    }

    protected void initContentView() {
    }

    protected void updateContent(TimelineBean bean) {
    }

    protected String getTopActionTag() {
        return "";
    }

    /*-----------------------public-------------------*/
    public void updateUI(TimelineBean lastBean, TimelineBean bean, String uid) {

        // A null bean returns early and leaves the previous bean and its display in place.
        if (bean == null) {
            return;
        }
        // Stored before the update steps because subclass getTopActionTag and updateContent read
        // mTimelineBean rather than the parameter.
        mTimelineBean = bean;
        updateTop(lastBean, bean, uid);
        updateBottom(bean);
        updateContent(bean);
    }

    /*-----------------------protected-------------------*/
    protected void updateTop(TimelineBean lastBean, TimelineBean bean, String uid) {
        if (bean == null) {
            return;
        }
        // Both headers are hidden first because updateUI may run again with another bean; exactly
        // one of them is shown again below.
        mTopAlayout.setVisibility(GONE);
        mTopBlayout.setVisibility(GONE);

        // An empty or null uid always takes the other-user branch.
        if (!TextUtils.isEmpty(uid) && uid.equals(bean.getUserId())) {
            //自己的动态
            showMyTop(lastBean, bean, uid);
        } else {
            //其他用户动态
            showOtherTop(lastBean, bean, uid);
        }
        // User types 1 and 2 show the badge icon; any other value hides it.
        if (bean.getUserType() == 1 || bean.getUserType() == 2) {
            vIcon.setVisibility(VISIBLE);
        } else {
            vIcon.setVisibility(GONE);
        }
    }

    protected void showMyTop(TimelineBean lastBean, TimelineBean bean, String uid) {

        mTopAlayout.setVisibility(VISIBLE);
        mTagAtv.setText(getTopActionTag());

        long now = System.currentTimeMillis();
        // lastBean is the row before this one. With no previous row, lastTime is 0, the epoch,
        // which the checks below compare like any other time.
        long lastTime = lastBean == null ? 0 : lastBean.getPublishTime();
        long time = bean.getPublishTime();

        boolean fromToday = DurationUtil.isSameDay(now, time);
        boolean toToday = DurationUtil.isSameDay(now, lastTime);

        // Four cases compare this post and the row above against today. Example: this post is from
        // today and the previous one from yesterday, so this branch shows 今天 plus the hour and
        // minute.
        if (fromToday && !toToday) {
            // 今天的第一条动态，显示“今天”
            mTopAdayTv.setVisibility(VISIBLE);
            mTopAdayTv.setText("今天");
            mTopAtimeTv.setText(DurationUtil.formatHourMinute(time));
        } else if (toToday && !fromToday) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(time);
            mTopAdayTv.setVisibility(VISIBLE);
            mTopAdayTv.setText(String.valueOf(c.get(Calendar.YEAR)));
            // Calendar.MONTH counts from zero, hence the +1; March yields 2 + 1 = 3.
            String month = String.valueOf(c.get(Calendar.MONTH) + 1);
            String day = String.valueOf(c.get(Calendar.DATE));
            mTopAtimeTv.setText(month + "/" + day);
        } else if (fromToday && toToday) {
            // 都是今天，展示时间
            mTopAdayTv.setVisibility(GONE);
            mTopAtimeTv.setText(DurationUtil.formatHourMinute(time));
        } else {
            // 之前的
            boolean sameYear = DurationUtil.isSameYear(lastTime, time);
            if (!sameYear) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(time);
                mTopAdayTv.setVisibility(VISIBLE);
                mTopAdayTv.setText(String.valueOf(c.get(Calendar.YEAR)));
                String month = String.valueOf(c.get(Calendar.MONTH) + 1);
                String day = String.valueOf(c.get(Calendar.DATE));
                mTopAtimeTv.setText(month + "/" + day);
            } else {
                if (sameYear) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(time);
                    mTopAdayTv.setVisibility(GONE);
                    String month = String.valueOf(c.get(Calendar.MONTH) + 1);
                    String day = String.valueOf(c.get(Calendar.DATE));
                    mTopAtimeTv.setText(month + "/" + day);
                }
            }
        }
    }

    protected void showOtherTop(TimelineBean lastBean, TimelineBean bean, String uid) {

        mTopBlayout.setVisibility(VISIBLE);
        // Other users' rows show avatar, name and a single formatted publish time instead of the
        // split day and time header.
        mTopBavatar.setImageURI(Uri.parse(bean.getUserAvatar()));
        mTopBnameTv.setText(bean.getUserName());
        mTagBtV.setText(getTopActionTag());
        mTopBtimeTv.setText(DurationUtil.formatTimelineTime(
                bean.getPublishTime()));
    }

    protected void updateBottom(TimelineBean bean) {

        if (bean == null) {
            return;
        }
        // Reset to visible first because a previous bean may have hidden the footer.
        mBottomLayout.setVisibility(VISIBLE);

        // Mode 0 hides the whole footer; any other mode shows the like and comment counts.
        int mode = TimelineHelper.getBottomMode(bean);
        if (mode == 0) {
            mBottomLayout.setVisibility(GONE);
        } else {
            mUpTv.setText(StringUtils.formatCount(bean.getVoteCount()));
            // getIsVote 0 means not yet liked; any other value shows the liked icon.
            if (bean.getIsVote() == 0) { // 未赞过
                upIv.setImageResource(R.drawable.up_cmt_new_n);
            } else { // 赞过
                upIv.setImageResource(R.drawable.up_cmt_h);
            }
            mCmtTv.setText(StringUtils.formatCount(bean.getCommentCount()));
        }
    }

    /**
     * Receives like taps from both the icon and the count, and passes the Lottie view along with
     * the current bean.
     */
    ViewClickListener mUpClickListener = new ViewClickListener() {
        @Override
        public void doClick(View view) {
            // 点赞
            if (mActionListener != null) {
                mActionListener.onTimeLineUpClick(upIv, mTimelineBean);
            }
        }
    };

    /**
     * A single listener for all row actions; while it is null, every click is ignored.
     */
    protected OnActionListener mActionListener;

    public void setOnActionListener(OnActionListener listener) {
        mActionListener = listener;
    }

    /**
     * Row action callbacks, each given the bean shown at the time of the event. The content,
     * picture and expand callbacks are raised by the subclasses, not by this class.
     */
    public interface OnActionListener {
        void onTimeLineUpClick(LottieAnimationView upView, TimelineBean timeline);

        void onTimeLineCmtClick(TimelineBean timeline);

        void onTimeLineDelClick(TimelineBean timeline);

        void onTimeLineContentClick(TimelineBean timeline);

        void onTimeLineRootClick(TimelineBean timeline);

        void onTimeLinePicClick(TimelineBean timeline);

        void onTimeLineExpandChanged(TimelineBean timeline, boolean isExpand);

        void onTimeLineAvatarClick(TimelineBean timeline);

        void onTimeLineNameClick(TimelineBean timeline);
    }
}
