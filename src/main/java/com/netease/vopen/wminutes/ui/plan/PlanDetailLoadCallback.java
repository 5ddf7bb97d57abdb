/*
 * Relays a plan detail load for the activity: a success casts the result to PlanDetailBean and
 * hands it to updateJoinButton.
 */
package com.netease.vopen.wminutes.ui.plan;

import com.netease.vopen.R;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.wminutes.beans.PlanDetailBean;

class PlanDetailLoadCallback implements PlanLoader.PlanCallback {
    final PlanDetailActivity activity;

    PlanDetailLoadCallback(PlanDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int id, Object result) {
        PlanDetailBean detail = (PlanDetailBean) result;
        activity.updateJoinButton(detail);
    }

    @Override
    public void onError(int id, NetResponse response) {
        // Errors leave the button untouched. Code -1 shows the network error string and any other
        // code shows the server's message.
        switch (response.code) {
            case -1:
                ToastUtils.showShortToastRes(R.string.net_close_error);
                break;
            default:
                ToastUtils.showShortToast(response.message);
                break;
        }
    }
}
