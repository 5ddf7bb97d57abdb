/*
 * Reuses the today-remaining header view as the summary's plan card. It hides the study-detail
 * image and sends clicks on the add-plan text and change-plan image to a listener.
 */
package com.netease.vopen.wminutes.ui.history.summary;

import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.wminutes.beans.StudyDetailBean;
import com.netease.vopen.wminutes.ui.wminutes.header.TodayRemainingView;

/**
 * 学习总结：计划卡片
 * <p>
 */
public class PlanCard extends TodayRemainingView implements View.OnClickListener {


    private PlanActionListener listener;

    @Override
    public void bindViews(View rootView) {
        super.bindViews(rootView);

    }


    @Override
    public void bindData(StudyDetailBean data){
        super.bindData(data);
        // Hidden after super.bindData, so whatever the parent shows for the image is overridden
        // each time data is bound.
        this.studyDetailImage.setVisibility(View.GONE); //不需要显示图标
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wm_today_add_new_plan_txt:
                // With no listener set, the click is dropped. Otherwise the listener gets the
                // studyDetail held by the parent view.
                if (listener != null)
                    listener.onAddPlan(studyDetail);
                break;

            case R.id.wm_change_plan_img:
                if (listener != null)
                    listener.onChangePlan(studyDetail);
                break;
        }
    }

    public void setListener(PlanActionListener listener) {
        this.listener = listener;
    }
}
