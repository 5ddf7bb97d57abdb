/*
 * Handles a click on the plan detail entry by logging an analytics event, then opening the detail
 * screen for the plan the activity holds at click time.
 */
package com.netease.vopen.wminutes.ui.setting;

import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.wminutes.ui.plan.PlanDetailActivity;

/**
 * 进入计划详情页面的点击事件
 */
class DetailClickListener implements View.OnClickListener {


    final PlanSettingActivity activity;


    DetailClickListener(PlanSettingActivity act) {
        activity = act;
    }


    @Override
    public void onClick(View v) {
        //统计
        AnalyticsHelper.trackEvent(activity, "pmp_detail_click", null);

        PlanDetailActivity.startPlanDetailFromOrigin(activity, activity.planId);
    }
}
