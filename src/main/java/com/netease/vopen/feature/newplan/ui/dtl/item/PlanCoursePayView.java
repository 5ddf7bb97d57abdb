/*
 * Row for a paid course plan. It reuses the course-order row and its binding, then widens the
 * cover and shows the episode count. It also replaces the count line, so that a plan with status 4
 * shows a fixed green status label in place of the content count.
 */
package com.netease.vopen.feature.newplan.ui.dtl.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.vopen.R;
import com.netease.vopen.feature.newplan.beans.PlanInfoBean;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.text.TextUtil;

/**
 * 付费课程内容
 */
public class PlanCoursePayView extends PlanCourseOrderView {

    private static final String TAG4 = PlanCoursePayView.class.getSimpleName();

    public PlanCoursePayView(Context context) {
        super(context);
    }

    public PlanCoursePayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlanCoursePayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getContentResId() {
        return R.layout.np_dtl_item_courseorder_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    public void bindPlanInfo(PlanInfoBean planInfo, int finishStatus) {
        // Super does the common binding first and returns early on a null plan, so planInfo below
        // may still hold an earlier plan or be null.
        super.bindPlanInfo(planInfo, finishStatus);

        RelativeLayout.LayoutParams params = (LayoutParams) imageLayout.getLayoutParams();
        // 108dp overrides the 60dp set by the parent; the cover shadow the parent made visible is
        // hidden again below.
        params.width = DeviceUtil.dpToPxApp(108);
        imageLayout.setLayoutParams(params);

        if (this.planInfo != null) {
            episodesCountText.setVisibility(View.VISIBLE);
            episodesCountText.setText(getResources().getString(R.string.label_course_menu_item_episodes,
                    String.valueOf(this.planInfo.getContentCount())));
        }
        imageShadow.setVisibility(View.GONE);
    }

    @Override
    protected void updateCountViews() {
        // Same shape as the parent's rules, with status 4 taking the place of a nonzero content
        // count. The label and the participant count together show the dot between them, either
        // one alone hides the dot, and neither hides everything.
        boolean isPurchase = (planInfo.getPlanStatus() == 4);
        int userCount = planInfo.getParticipantCount();
        if (!isPurchase || userCount == 0) {
            if (isPurchase) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setTextColor(getResources().getColor(R.color.color_43b478));
                statusText.setText("未完结");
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
            statusText.setTextColor(getResources().getColor(R.color.color_43b478));
            statusText.setText("未完结");
            dotView.setVisibility(View.VISIBLE);
            countText.setVisibility(View.VISIBLE);
            countText.setText(String.format(getResources().getString(R.string.new_plan_study_count_en), TextUtil.formatCount(userCount)));
        }

        // Plan status 2 overrides the above by hiding the participant count and the dot.
        if (planInfo.getPlanStatus() == 2) {
            if (isPurchase) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setTextColor(getResources().getColor(R.color.color_43b478));
                statusText.setText("未完结");
            } else {
                statusText.setVisibility(View.GONE);
            }
            dotView.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
        }
    }
}
