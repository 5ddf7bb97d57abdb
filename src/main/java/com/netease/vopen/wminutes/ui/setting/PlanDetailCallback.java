/*
 * Receives the plan detail result and mirrors its push flag onto the activity's slide switch;
 * errors are ignored, so the switch keeps its prior state.
 */
package com.netease.vopen.wminutes.ui.setting;

import com.netease.vopen.net.NetResponse;
import com.netease.vopen.wminutes.beans.PlanDetailBean;
import com.netease.vopen.wminutes.ui.plan.PlanLoader;

/**
 * 计划详情请求回调类
 */
class PlanDetailCallback implements PlanLoader.PlanCallback {


    final PlanSettingActivity activity;


    PlanDetailCallback(PlanSettingActivity act) {
        activity = act;
    }


    @Override
    public void onSuccess(int requestCode, Object object) {
        // The object is cast without a check, so it must be a PlanDetailBean or this throws
        // ClassCastException.
        PlanDetailBean detailBean = (PlanDetailBean) object;
        //set slide button
        if (detailBean.isIsPush()) {
            activity.slideSwitch.setCheckedSilently(true);
        } else {
            activity.slideSwitch.setCheckedSilently(false);
        }
    }

    @Override
    public void onError(int requestCode, NetResponse response) {

    }
}
