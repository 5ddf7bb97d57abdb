/*
 * Builds one timeline list item: a header, a footer with vote and comment counts, and a middle
 * content area that subclasses fill. The constructor inflates the shared frame and wires clicks.
 * It then asks the subclass for a content layout through getContentResId and lets it bind its
 * views in initContentView. updateUI stores the bean and refreshes header, footer and content in
 * that order, using the previous item's bean to decide how much of the date to show. Every click
 * is reported to one OnActionListener together with the bean last passed to updateUI.
 */
package com.netease.vopen.feature.timeline.ui.view;

import android.content.Context;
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
import com.netease.vopen.feature.timeline.TimelineViewFactory;
import com.netease.vopen.feature.timeline.beans.TimelineBean;
import com.netease.vopen.util.SafeClickListener;
import com.netease.vopen.util.TimeUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

import java.util.Calendar;

public class TimeLineBaseView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = TimeLineBaseView.class.getSimpleName();

    /**
     * Bean last bound by updateUI. Each listener callback reports this one, so it is null until
     * the first updateUI with a non-null bean.
     */
    protected TimelineBean mTimelineBean = null;

    protected View mTopAlayout, mTopBlayout,mBottomLayout;
    protected TextView mTopAdayTv, mTopAtimeTv, mTagAtv, mTopAdelTv, mTopBnameTv, mTopBtimeTv, mTagBtV;
    protected SimpleDraweeView mTopBavatar;
    protected LottieAnimationView upIv;
    protected TextView mUpTv, mCmtTv;
    protected FrameLayout mContentLayout;
    protected OnActionListener mActionListener;
    protected ImageView vIcon;

    /**
     * 内容是否收起
     */
    protected boolean showCollaseContent = false;

    /**
     * Shared by the vote icon and the vote count so both take the same SafeClickListener path. It
     * passes the Lottie icon to the listener along with the bean.
     */
    SafeClickListener mUpClickListener = new SafeClickListener() {
        @Override
        public void doClick(View v) {
            if (mActionListener != null) {
                mActionListener.onTimeLineUpClick(upIv, mTimelineBean);
            }
        }
    };

    public TimeLineBaseView(Context context) {
        this(context, null);
    }

    public TimeLineBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching to this view (true) lets initUI find the frame's ids directly with
        // findViewById.
        LayoutInflater.from(context).inflate(R.layout.timeline_item_base_layout, this, true);
        // Runs inside the constructor, so the overridable getContentResId and initContentView
        // execute before any subclass constructor body or subclass field initializer. A subclass
        // field with its own initializer would be reset after these methods assign it.
        initUI();
    }

    protected void initUI() {
        // The root uses its own listener instead of this. A tap outside the child views therefore
        // reaches onTimeLineRootClick without passing through onClick's switch.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onTimeLineRootClick(mTimelineBean);
                }
            }
        });
        //顶部区域
        mTopAlayout = findViewById(R.id.timeline_item_top_a_layout);
        mTopAdayTv = (TextView) findViewById(R.id.timeline_item_day_tv);
        mTopAtimeTv = (TextView) findViewById(R.id.timeline_item_time_a_tv);
        mTagAtv = (TextView) findViewById(R.id.timeline_item_tag_a_tv);
        mTopAdelTv = (TextView) findViewById(R.id.timeline_item_del_tv);
        mTopAdelTv.setOnClickListener(this);


        mTopBlayout = findViewById(R.id.timeline_item_top_b_layout);
        mTopBavatar = (SimpleDraweeView) findViewById(R.id.timeline_item_avatar);
        mTopBavatar.setOnClickListener(this);
        mTopBnameTv = (TextView) findViewById(R.id.timeline_item_name_b_tv);
        mTopBnameTv.setOnClickListener(this);
        mTopBtimeTv = (TextView) findViewById(R.id.timeline_item_time_b_tv);
        mTagBtV = (TextView) findViewById(R.id.timeline_item_tag_b_tv);

        //底部区域
        mBottomLayout = findViewById(R.id.timeline_item_bottom_layout);
        upIv = (LottieAnimationView) findViewById(R.id.up_icon);
        upIv.setOnClickListener(this);
        mUpTv = (TextView) findViewById(R.id.timeline_item_up);
        mUpTv.setOnClickListener(this);
        mCmtTv = (TextView) findViewById(R.id.timeline_item_cmt);
        mCmtTv.setOnClickListener(this);

        //V 认证icon
        vIcon = (ImageView) findViewById(R.id.v_icon);

        //内容区域
        mContentLayout = (FrameLayout) findViewById(R.id.timeline_item_content_layout);
        // -1 is the sentinel for no content layout. A subclass that returns a layout id gets it
        // inflated into the content frame before initContentView runs, so its findViewById calls
        // can see those views.
        if (getContentResId() != -1) {
            mContentLayout.setVisibility(View.VISIBLE);
            View.inflate(getContext(), getContentResId(), mContentLayout);
        } else {
            mContentLayout.setVisibility(View.GONE);
        }

        initContentView();
    }

    /**
     * Hook for subclasses to look up and wire the views of the inflated content layout; it is
     * empty here.
     */
    protected void initContentView() {

    }

    /**
     * Subclasses override this to return a layout resource for the content area; -1 hides that
     * area.
     */
    protected int getContentResId() {
        return -1;
    }

    @Override
    public void onClick(View view) {
        // Children registered with setOnClickListener(this) land here. Subclasses call super first
        // and then handle their own ids, which fall to the default branch here.
        switch (view.getId()) {

            case R.id.timeline_item_del_tv:
                if (mActionListener != null) {
                    mActionListener.onTimeLineDelClick(mTimelineBean);
                }
                break;
            case R.id.timeline_item_avatar:
                if (mActionListener != null) {
                    mActionListener.onTimeLineAvatarClick(mTimelineBean);
                }
                break;
            case R.id.timeline_item_name_b_tv:
                if (mActionListener != null) {
                    mActionListener.onTimeLineNameClick(mTimelineBean);
                }
                break;
            case R.id.up_icon:
            case R.id.timeline_item_up:
                // The vote icon and the vote count both go through the shared SafeClickListener
                // rather than calling the listener directly.
                if (mUpClickListener != null) {
                    mUpClickListener.onClick(view);
                }
                break;
            case R.id.timeline_item_cmt:
                if (mActionListener != null) {
                    mActionListener.onTimeLineCmtClick(mTimelineBean);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置内容是否缩起，默认false
     */
    public void setCollapseContent(boolean collapse) {
        showCollaseContent = collapse;
    }

    /**
     * 更新UI
     */
    public void updateUI(TimelineBean preBean, TimelineBean bean, String phone) {
        if (bean == null) {
            return;
        }
        // Stored before the update calls because subclass getTopActionTag and content code read
        // mTimelineBean rather than the parameter.
        mTimelineBean = bean;

        updateTop(preBean, bean, phone);

        updateBottom(bean);

        updateContent(bean);

    }

    /**
     * 内容更新
     */
    protected void updateContent(TimelineBean bean) {

    }

    protected void updateTop(TimelineBean preBean, TimelineBean bean, String phone) {
        if (bean == null) {
            return;
        }
        // Both headers are hidden first so a reused view never keeps the layout from a previous
        // bind. Only the chosen branch turns one back on.
        mTopAlayout.setVisibility(GONE);
        mTopBlayout.setVisibility(GONE);

        // An empty phone always selects the other-user header. Otherwise the phone must equal the
        // bean's user id exactly to select the own-timeline header.
        if (!TextUtils.isEmpty(phone) && phone.equals(bean.getUserId())) {
            //我的时间轴
            showMyTop(preBean, bean, phone);
        } else {
            //别人的时间轴
            showOtherTop(preBean, bean, phone);
        }

        // The badge shows only for user types 1 and 2; every other value hides it.
        if (bean.getUserType() == 1 || bean.getUserType() == 2) {
            vIcon.setVisibility(VISIBLE);
        } else {
            vIcon.setVisibility(GONE);
        }
    }

    /**
     * 显示我的时间轴
     */
    protected void showMyTop(TimelineBean preBean, TimelineBean bean, String phone) {
        mTopAlayout.setVisibility(VISIBLE);
        mTagAtv.setText(getTopActionTag());

        long todayTime = System.currentTimeMillis();
        // With no previous item the previous time becomes 0, so the day comparison is made against
        // epoch zero.
        long preTime = preBean == null ? 0 : preBean.getPublishTime();
        long mTime = bean.getPublishTime();
        boolean isMyToday = TimeUtil.isSameDay(todayTime, mTime);
        boolean isPreToday = TimeUtil.isSameDay(todayTime, preTime);

        // The header is grouped against the item above, and there are four cases. The first item
        // of today shows the word today with hour and minute. The first older item after today's
        // items shows the year plus month/day. A later item of today shows only hour and minute.
        // Other older items show the year only when it differs from the previous item's year.
        if (isMyToday && !isPreToday) {
            //上一条时间轴不是今天
            mTopAdayTv.setVisibility(VISIBLE);
            mTopAdayTv.setText("今天");
            mTopAtimeTv.setText(TimeUtil.formatHourMinute(mTime));
        } else if (isPreToday && !isMyToday) {
            //上一条时间轴是今天，当前不是今天
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(mTime);

            mTopAdayTv.setVisibility(VISIBLE);
            mTopAdayTv.setText(String.valueOf(instance.get(Calendar.YEAR)));

            // Calendar.MONTH is zero-based, so the first month prints as 0 + 1 = 1. Month and day
            // are not zero-padded.
            String month = String.valueOf(instance.get(Calendar.MONTH) + 1);
            String day = String.valueOf(instance.get(Calendar.DAY_OF_MONTH));
            mTopAtimeTv.setText(month + "/" + day);
        } else if (isMyToday && isPreToday){
            //上一条是今天，当前也是今天
            mTopAdayTv.setVisibility(GONE);
            mTopAtimeTv.setText(TimeUtil.formatHourMinute(mTime));
        } else {
            //上一条内容和当前都不是今天

            //是否同年
            boolean isSameYear = TimeUtil.isSameYear(preTime, mTime);
            // preTime is 0 for the first item, so this year check then compares against epoch
            // zero.
            if (!isSameYear) {
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(mTime);

                mTopAdayTv.setVisibility(VISIBLE);
                mTopAdayTv.setText(String.valueOf(instance.get(Calendar.YEAR)));

                String month = String.valueOf(instance.get(Calendar.MONTH) + 1);
                String day = String.valueOf(instance.get(Calendar.DAY_OF_MONTH));
                mTopAtimeTv.setText(month + "/" + day);
            } else if (isSameYear) {
                //是同年

                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(mTime);

                mTopAdayTv.setVisibility(GONE);

                String month = String.valueOf(instance.get(Calendar.MONTH) + 1);
                String day = String.valueOf(instance.get(Calendar.DAY_OF_MONTH));
                mTopAtimeTv.setText(month + "/" + day);
            }
        }

    }


    protected void showOtherTop(TimelineBean preBean, TimelineBean bean, String phone) {
        mTopBlayout.setVisibility(VISIBLE);
        // Other users' items show avatar, name and a relative time from formatSmartDate instead of
        // the grouped day header.
        ImageLoader.loadImage(mTopBavatar, bean.getUserAvatar(), 1);
        mTopBnameTv.setText(bean.getUserName());
        mTagBtV.setText(getTopActionTag());
        mTopBtimeTv.setText(TimeUtil.formatSmartDate(bean.getPublishTime()));
    }

    /**
     * 顶部区域系统显示的动态标识文言
     */
    protected String getTopActionTag() {
        return "";
    }

    /**
     * 底部区域更新，点赞评论
     */
    protected void updateBottom(TimelineBean bean) {
        if (bean == null) {
            return;
        }

        // Made visible first because a reused view may have been hidden by an earlier bean whose
        // type index was 0.
        mBottomLayout.setVisibility(VISIBLE);

        //类型为0时隐藏底部栏
        if (TimelineViewFactory.indexOfType(bean) == 0) {
            mBottomLayout.setVisibility(GONE);
            return;
        }

        //点赞总数
        mUpTv.setText(TextUtil.formatCountAlt(bean.getVoteCount()));

        //是否被点赞
        if (bean.getIsVote() == 0) {
            upIv.setImageResource(R.drawable.up_cmt_new_n);
        } else {
            upIv.setImageResource(R.drawable.up_cmt_h);
        }

        //评论总数
        mCmtTv.setText(TextUtil.formatCountAlt(bean.getCommentCount()));
    }

    public void setOnActionListener(OnActionListener mActionListener) {
        this.mActionListener = mActionListener;
    }

    /**
     * Callbacks for every tap on the item. Each receives the bound bean, which is null before the
     * first updateUI.
     */
    public interface OnActionListener {
        /**
         * item view 点击事件
         */
        void onTimeLineRootClick(TimelineBean bean);

        void onTimeLineDelClick(TimelineBean bean);

        void onTimeLineAvatarClick(TimelineBean bean);

        void onTimeLineNameClick(TimelineBean bean);

        void onTimeLineUpClick(LottieAnimationView view,TimelineBean bean);

        void onTimeLineCmtClick(TimelineBean bean);

        void onTimeLineContentClick(TimelineBean bean);

        void onTimeLinePicClick(TimelineBean bean);

        /**
         * 展开和合并时间轮内容区域
         */
        void onTimeLineExpandChanged(TimelineBean bean, boolean isCollapsed);
    }
}
