/*
 * Binds one StudyDtlBean to a plan-detail header: today's planned duration, the remaining total
 * duration, the remaining days, the top three ranking avatars and an optional notice line.
 * getContentResId names the layout and initViews looks up its views, which setData or bindStudyDtl
 * later fill. setRemindContent only stores text, and the text appears on the next bindStudyDtl
 * call. Clicks on the three stat blocks and on the ranking go to the HeaderListener set through
 * setOnHeaderListener.
 */
package com.netease.vopen.feature.newplan.ui.dtl.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.newplan.beans.StudyDtlBean;
import com.netease.vopen.feature.newplan.ui.dtl.adapter.PlanItem;
import com.netease.vopen.util.image.ImageLoader;

public class PlanHeaderView extends PlanBaseView {

    private static final String TAG = PlanHeaderView.class.getSimpleName();

    /**
     * 开课通知布局
     */
    public TextView updateTv;

    /**
     * 今日学习计划
     */
    private View studyPlanLayout;
    private TextView studyPlanTv;

    /**
     * 课程知识总量
     */
    private View courseTotalLayout;
    private TextView courseTotalTv;
    private TextView courseTotalPlusTv;

    /**
     * 计划完成所需天数
     */
    private View completionDaysLayout;
    private TextView completionDaysTv;

    /**
     * 排行榜
     */
    public View rankLayout;
    public SimpleDraweeView rankImg1, rankImg2, rankImg3;

    /**
     * Notice text for updateTv. Only bindStudyDtl reads it, so set it before binding.
     */
    private String remindContent;

    public PlanHeaderView(Context context) {
        super(context);
    }

    public PlanHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlanHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getContentResId() {
        return R.layout.np_dtl_item_header;
    }

    @Override
    protected void initViews() {
        updateTv = findViewById(R.id.newplan_course_update_tv);

        studyPlanLayout = findViewById(R.id.study_plan_layout);
        // The header handles its own clicks, and onClick tells the blocks apart by view id.
        studyPlanLayout.setOnClickListener(this);
        studyPlanTv = findViewById(R.id.study_plan_tv);

        courseTotalLayout = findViewById(R.id.course_total_layout);
        courseTotalLayout.setOnClickListener(this);
        courseTotalTv = findViewById(R.id.course_total_tv);
        courseTotalPlusTv = findViewById(R.id.course_total_plus_tv);

        completionDaysLayout = findViewById(R.id.completion_days_layout);
        completionDaysLayout.setOnClickListener(this);
        completionDaysTv = findViewById(R.id.completion_days_tv);

        rankLayout = findViewById(R.id.newplan_rankLayout);
        // The ranking block is optional in the layout. When it is absent, the three avatar fields
        // stay null.
        if (rankLayout != null) {
            rankLayout.setOnClickListener(this);
            rankImg1 = findViewById(R.id.newplan_rank_img01);
            rankImg2 = findViewById(R.id.newplan_rank_img02);
            rankImg3 = findViewById(R.id.newplan_rank_img03);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.study_plan_layout:
                if (headerListener != null) headerListener.onStudyPlanClick();
                break;
            // The total-duration and days blocks fall through to the same callback.
            case R.id.course_total_layout:
            case R.id.completion_days_layout:
                if (headerListener != null) headerListener.onCourseTotalClick();
                break;

            case R.id.newplan_rankLayout:
                if (headerListener != null) headerListener.onRankClick();
                break;
        }
    }

    /**
     * The bean from the last bindStudyDtl call.
     */
    private StudyDtlBean dtlBean;

    @Override
    public void setData(PlanItem item) {
        // Items with no data, or with data of another type, are ignored and the views keep what
        // they showed.
        if (item == null || item.data == null) return;
        if (!(item.data instanceof StudyDtlBean)) return;
        StudyDtlBean data = (StudyDtlBean) item.data;
        bindStudyDtl(data);
    }

    public void setRemindContent(String content) {
        remindContent = content;
    }

    public void bindStudyDtl(StudyDtlBean data) {
        if (data == null) return;
        dtlBean = data;

        // 今日计划学习时间
        String studyPlan = String.valueOf(dtlBean.getTodayStudyPromiseDuration() / 60);
        studyPlanTv.setText(studyPlan);

        // 总剩余学习时长
        int totalDuration = dtlBean.getTotalLeftDuration() / 60;
        // Values of 10000 or more are capped as "1w" and the plus marker is shown. For example,
        // 600000 / 60 = 10000 gives "1w", while 599999 / 60 = 9999 prints 9999 with the marker
        // hidden.
        if (totalDuration >= 10000) {
            courseTotalTv.setText("1w");
            courseTotalPlusTv.setVisibility(View.VISIBLE);
        } else {
            courseTotalTv.setText(String.valueOf(totalDuration));
            courseTotalPlusTv.setVisibility(View.GONE);
        }

        // 计划完成所需天数
        String leftDays = String.valueOf(dtlBean.getTotalLeftDays());
        completionDaysTv.setText(leftDays);

        // 排行榜
        if (dtlBean.getOrderList() != null && dtlBean.getOrderList().size() >= 3) {
            String host1 = dtlBean.getOrderList().get(0).getPhoto();
            String host2 = dtlBean.getOrderList().get(1).getPhoto();
            String host3 = dtlBean.getOrderList().get(2).getPhoto();

            ImageLoader.displayImage(rankImg1, host1, 1);
            ImageLoader.displayImage(rankImg2, host2, 1);
            ImageLoader.displayImage(rankImg3, host3, 1);
        }

        // Empty or null notice text hides the line instead of leaving a blank row.
        if (updateTv != null) {
            if (!TextUtils.isEmpty(remindContent)) {
                updateTv.setVisibility(View.VISIBLE);
                updateTv.setText(remindContent);
                updateTv.setSelected(true);
            } else {
                updateTv.setVisibility(View.GONE);
            }
        }
    }

    public void setOnHeaderListener(PlanHeaderView.HeaderListener listener) {
        headerListener = listener;
    }

    /**
     * Callbacks for the header's clickable blocks. Each one is invoked only when a listener has
     * been set.
     */
    public interface HeaderListener {
        // 今日学习计划点击
        void onStudyPlanClick();

        // 课程知识总量点击
        void onCourseTotalClick();

        // 排行榜点击
        void onRankClick();
    }

    private HeaderListener headerListener;
}
