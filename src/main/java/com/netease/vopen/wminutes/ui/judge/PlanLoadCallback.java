/*
 * Handles the plan load result for the judge activity. Success hides the loading view and passes
 * the plan detail on for navigation, and failure shows the load error.
 */
package com.netease.vopen.wminutes.ui.judge;

import com.netease.vopen.net.NetResponse;
import com.netease.vopen.wminutes.beans.PlanDetailBean;
import com.netease.vopen.wminutes.ui.plan.PlanLoader;

class PlanLoadCallback implements PlanLoader.PlanCallback{
    final PlanJudgeActivity activity;

    PlanLoadCallback(PlanJudgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int requestId, Object data) {

        activity.loadingView.hide();

        // The cast is unchecked, so the loader must deliver a PlanDetailBean here.
        PlanDetailBean bean = (PlanDetailBean) data;
        activity.navigateToPlan(bean);
    }

    @Override
    public void onFailure(int requestId, NetResponse error) {

        activity.showLoadError();

    }
}
