/*
 * When today's plan finishes, sets the activity's plan status text to a fixed completed message in
 * gold and unregisters this listener from PlanManager.
 */
package com.netease.vopen.video.minites;

import com.netease.vopen.R;
import com.netease.vopen.wminutes.PlanManager;

class PlanFinishListener implements PlanManager.PlanCallback {
    final MinitesVideoActivity activity;

    PlanFinishListener(final MinitesVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlanFinished() {
        this.activity.planStateText.setText("今日学习计划 已完成");
        this.activity.planStateText.setTextColor(this.activity.getResources().getColor(R.color.color_gold));
        // Once cleared, later finishes are not reported here unless a callback is registered
        // again.
        PlanManager.getInstance().setCallback((PlanManager.PlanCallback) null);
    }
}
