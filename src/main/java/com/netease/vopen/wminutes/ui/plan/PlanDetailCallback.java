/*
 * Relays a plan detail load to the activity's updateJoinButton: a success passes the result cast
 * to PlanDetailBean, and any error passes null.
 */
package com.netease.vopen.wminutes.ui.plan;

import com.netease.vopen.net.NetResponse;
import com.netease.vopen.wminutes.beans.PlanDetailBean;

class PlanDetailCallback implements PlanLoader.PlanCallback {
    final PlanDetailActivity activity;

    PlanDetailCallback(PlanDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int id, Object result) {
        PlanDetailBean detail = (PlanDetailBean) result;
        activity.updateJoinButton(detail);
    }

    @Override
    public void onError(int id, NetResponse response) {
        activity.updateJoinButton(null);
    }
}
