/*
 * Row view for a plan entry in the plan detail list. setData and setLastLearnBean both feed
 * bindPlanInfo, which fills the cover, title, counts, last-learned marker, progress area and the
 * more icon; updateCountViews is a hook that subclasses replace to change the count line. The more
 * icon gets a dot when the plan's update count differs from the one recorded in the static map on
 * MyPlanDtlActivity, and tapping the icon records the current count so the dot is gone on the next
 * bind. Taps on the row and on the more icon are passed to the PlanItemClickListener.
 */
package com.netease.vopen.feature.newplan.ui.dtl.item;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.newplan.beans.PlanInfoBean;
import com.netease.vopen.feature.newplan.beans.PlanMenuLastLearnBean;
import com.netease.vopen.feature.newplan.ui.activity.MyPlanDtlActivity;
import com.netease.vopen.feature.newplan.ui.dtl.adapter.PlanItem;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.widget.progress.HorizontalProgressBar;

import java.util.HashMap;

/**
 * 免费计划和预约计划内容
 */
public class PlanCourseOrderView extends PlanBaseView {

    private static final String TAG2 = PlanCourseOrderView.class.getSimpleName();
    /**
     * Last bound plan and finish flag, kept so that setLastLearnBean can rebind and onClick can
     * report them.
     */
    protected PlanInfoBean planInfo;
    protected int finishStatus;

    public RelativeLayout imageLayout;
    public SimpleDraweeView image;
    public ImageView imageShadow;
    public LinearLayout contentLayout;
    public TextView contentText;
    public TextView countText;
    public TextView statusText;
    public View dotView;
    public View lastLearnImage;
    public ImageView moreImage;
    // 学习进度条
    public RelativeLayout progressLayout;
    public HorizontalProgressBar progressBar;
    public TextView studyRateText;

    // 预约付费特有属性
    public TextView episodesCountText;   // 课程数量

    /**
     * Supplied from outside; the last-learned marker shows only when its plan id matches the bound
     * plan.
     */
    private PlanMenuLastLearnBean lastLearnBean;
    private PlanItemClickListener itemClickListener;

    public PlanCourseOrderView(Context context) {
        super(context);
    }

    public PlanCourseOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlanCourseOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getContentResId() {
        return R.layout.np_dtl_item_courseorder_layout;
    }

    @Override
    protected void initViews() {
        imageLayout = (RelativeLayout) findViewById(R.id.item_plandtl_img_layout);
        image = (SimpleDraweeView) findViewById(R.id.item_plandtl_img);
        episodesCountText = (TextView) findViewById(R.id.pay_course_count_tv);
        imageShadow = (ImageView) findViewById(R.id.item_plandtl_img_shadow);
        contentLayout = (LinearLayout) findViewById(R.id.item_plandtl_content_ll);
        contentText = (TextView) findViewById(R.id.item_plandtl_content_tv);
        countText = (TextView) findViewById(R.id.item_plandtl_count_tv);
        statusText = (TextView) findViewById(R.id.item_status_tv);
        dotView = findViewById(R.id.item_plandtl_item_dot);
        moreImage = (ImageView) findViewById(R.id.item_plandtl_more_img);
        moreImage.setOnClickListener(this);

        progressLayout = (RelativeLayout) findViewById(R.id.HProgressBar_layout);
        progressBar = (HorizontalProgressBar) findViewById(R.id.HProgressBar);
        studyRateText = (TextView) findViewById(R.id.item_study_rate_tv);

        lastLearnImage = findViewById(R.id.item_np_dtl_lastlearn_img);
        // Row taps come from this root layout, which may be absent; without it, only the more icon
        // reacts to clicks.
        View rootLayout = findViewById(R.id.item_plandtl_root_layout);
        if (rootLayout != null) {
            rootLayout.setOnClickListener(this);
        }
    }

    @Override
    public void setData(PlanItem data) {
        // Null input or a non-plan payload clears planInfo but leaves the views showing whatever
        // was bound before.
        if (data == null || data.data == null) {
            planInfo = null;
            return;
        }
        if (data.data instanceof PlanInfoBean) {
            // The item's span is passed in as the finish status; a value of 1 hides the progress
            // area.
            bindPlanInfo((PlanInfoBean) data.data, data.span);
        } else {
            planInfo = null;
        }

    }

    /**
     * Stores the bean and rebinds with the last plan. Before any plan has been bound this only
     * stores the bean, because bindPlanInfo returns early on null.
     */
    public void setLastLearnBean(PlanMenuLastLearnBean lastLearnBean) {
        this.lastLearnBean = lastLearnBean;
        bindPlanInfo(planInfo, finishStatus);
    }

    /**
     * A null plan is ignored and the previous state stays untouched. Subclasses call this first,
     * so each view reset here is a default they may change afterwards.
     */
    public void bindPlanInfo(PlanInfoBean planInfo, int finishStatus) {
        if (planInfo == null) {
            return;
        }
        this.planInfo = planInfo;
        this.finishStatus = finishStatus;
        RelativeLayout.LayoutParams params = (LayoutParams) imageLayout.getLayoutParams();
        // The cover width and the hidden episode count are reset on every bind; PlanCoursePayView
        // widens the cover and shows the episode count after calling this.
        params.width = DeviceUtil.dpToPxApp(60);
        imageLayout.setLayoutParams(params);
        episodesCountText.setVisibility(View.GONE);
        // Plan status 2 gets one fixed bundled image, otherwise plan type 0 gets another, and only
        // the remaining plans load their own image URL.
        if (this.planInfo.getPlanStatus() == 2) {
            this.image.setImageURI(Uri.parse("res:///2131232568"));
        } else if (this.planInfo.getPlanType() == 0) {
            this.image.setImageURI(Uri.parse("res:///2131232579"));
        } else {
            this.image.setImageURI(this.planInfo.getImageUrl());
        }
        imageShadow.setVisibility(View.VISIBLE);
        contentText.setText(this.planInfo.getTitle());

        updateCountViews();
        //更新最近学习
        if (lastLearnImage != null) {
            if (lastLearnBean != null && lastLearnBean.getPlanId() == this.planInfo.getPlanId()) {
                lastLearnImage.setVisibility(VISIBLE);
            } else {
                lastLearnImage.setVisibility(GONE);
            }
        }
        // Finish status 1 hides the progress area and centers the text block vertically. Any other
        // value shows the progress area and clears that rule by passing 0, so a row rebound from
        // finished to unfinished lays out correctly.
        if (finishStatus == 1) {
            progressLayout.setVisibility(GONE);
            RelativeLayout.LayoutParams conLayoutParams = (LayoutParams) this.contentLayout.getLayoutParams();
            conLayoutParams.addRule(CENTER_VERTICAL, TRUE);
            this.contentLayout.setLayoutParams(conLayoutParams);
        } else {
            progressLayout.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams conLayoutParams = (LayoutParams) this.contentLayout.getLayoutParams();
            conLayoutParams.addRule(CENTER_VERTICAL, 0);
            this.contentLayout.setLayoutParams(conLayoutParams);
            // The rate is a fraction; multiplying by 100 and casting truncates, so 0.456 gives 45
            // on both the bar and the label.
            progressBar.setProgressWithAnima((int) (this.planInfo.getRate() * 100));

            // Status 1 forces the 100% label in the green color, whatever the rate is.
            if (this.planInfo.getStatus() == 1) {
                studyRateText.setTextColor(getResources().getColor(R.color.color_43b478));
                studyRateText.setText("已完成100%");
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append("已完成").append((int) (this.planInfo.getRate() * 100)).append("%");
                studyRateText.setTextColor(getResources().getColor(R.color.color_4d3c3c43));
                studyRateText.setText(sb.toString());
            }
        }

        moreImage.setVisibility(VISIBLE);
        // A missing map entry counts as 0, so a plan with update count 3 that was never recorded
        // shows the dotted icon. Exceptions from the shared static map are printed and swallowed
        // so that binding continues.
        int oldCount = 0;
        try {
            HashMap<Integer, Integer> map = MyPlanDtlActivity.mPlanIdUpdateCountMap;
            if (map != null && !map.isEmpty() && this.planInfo != null) {
                Integer count = map.get(this.planInfo.getPlanId());
                if (count != null) {
                    oldCount = count.intValue();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // When the counts differ and the current count is positive, the dot shows. When the
        // current count is 0 against a recorded nonzero one, 0 is written back so the entry
        // matches, and the plain icon shows.
        if (this.planInfo != null && this.planInfo.getUpdateCount() != oldCount) {
            if (this.planInfo.getUpdateCount() > 0) {
                moreImage.setImageResource(R.drawable.newplan_dtl_more_1_dot);
            } else {
                recordUpdateCount(this.planInfo);
                moreImage.setImageResource(R.drawable.newplan_dtl_more_1);
            }
        } else {
            moreImage.setImageResource(R.drawable.newplan_dtl_more_1);
        }
    }

    /**
     * Needs a bound planInfo. If content count and participant count are both nonzero, the status
     * text shows the content count, then the dot separator, then the participant count. If only
     * one is nonzero, only that text shows and the dot hides. If both are 0, everything hides.
     */
    protected void updateCountViews() {
        int buyCount = planInfo.getContentCount();
        int userCount = planInfo.getParticipantCount();
        if (buyCount == 0 || userCount == 0) {
            if (buyCount != 0) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setTextColor(getResources().getColor(R.color.color_4d3c3c43));
                statusText.setText(String.format(getResources().getString(R.string.new_plan_study_count_1), TextUtil.formatCount(buyCount)));
                dotView.setVisibility(View.GONE);
                countText.setVisibility(View.GONE);
            } else if (userCount != 0) {
                statusText.setVisibility(View.GONE);
                dotView.setVisibility(View.GONE);
                countText.setVisibility(View.VISIBLE);
                countText.setText(String.format(getResources().getString(R.string.new_plan_study_count_en), TextUtil.formatCount(userCount)));
            } else {
                statusText.setVisibility(View.GONE);
                dotView.setVisibility(View.GONE);
                countText.setVisibility(View.GONE);
            }
        } else {
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(getResources().getColor(R.color.color_4d3c3c43));
            statusText.setText(String.format(getResources().getString(R.string.new_plan_study_count_1), TextUtil.formatCount(buyCount)));
            dotView.setVisibility(View.VISIBLE);
            countText.setVisibility(View.VISIBLE);
            countText.setText(String.format(getResources().getString(R.string.new_plan_study_count_en), TextUtil.formatCount(userCount)));
        }
        // Plan status 2 then overrides the above: participants and dot hide, and only a nonzero
        // content count stays visible.
        if (planInfo.getPlanStatus() == 2) {
            if (buyCount != 0) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setTextColor(getResources().getColor(R.color.color_4d3c3c43));
                statusText.setText(String.format(getResources().getString(R.string.new_plan_study_count_1), TextUtil.formatCount(buyCount)));
            } else {
                statusText.setVisibility(View.GONE);
            }
            dotView.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_plandtl_root_layout:
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(planInfo, finishStatus);
                }
                break;
            case R.id.item_plandtl_more_img:// 更多点击部分
                // The count is recorded before the listener is notified, so the next bind of this
                // plan compares equal and drops the dot.
                recordUpdateCount(planInfo);
                if (itemClickListener != null) {
                    itemClickListener.onMoreClick(v, planInfo);
                }
                break;
        }
    }

    /**
     * Saves the plan's current update count under its plan id in the activity's static map, only
     * for a logged-in user and a non-null plan; any failure is printed and ignored.
     */
    private void recordUpdateCount(PlanInfoBean mPlanInfo) {
        try {
            if (mPlanInfo == null || !LoginHelper.isLoggedIn()) {
                return;
            }
            HashMap<Integer, Integer> map = MyPlanDtlActivity.mPlanIdUpdateCountMap;
            map.put(mPlanInfo.getPlanId(), mPlanInfo.getUpdateCount());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setOnPlanItemClickListener(PlanItemClickListener listener) {
        itemClickListener = listener;
    }

    public int getFinishStatus() {
        return finishStatus;
    }

}
