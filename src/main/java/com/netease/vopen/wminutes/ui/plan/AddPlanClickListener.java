/*
 * Forwards clicks on the view it is attached to into onAddPlanClick of the activity it holds.
 */
package com.netease.vopen.wminutes.ui.plan;

import android.view.View;

class AddPlanClickListener implements View.OnClickListener {
    final PlanDetailActivity activity;

    AddPlanClickListener(PlanDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onAddPlanClick();
    }
}
