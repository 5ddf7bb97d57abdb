/*
 * Handles the result of a join request for the activity. On success it marks the stored plan
 * detail joined, then calls onJoinSuccess when the lock status is 1 or less and sharePlanUnlocked
 * otherwise.
 */
package com.netease.vopen.wminutes.ui.plan;

import com.netease.vopen.R;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtils;

class JoinPlanCallback implements PlanLoader.PlanCallback {
    final PlanDetailActivity activity;

    JoinPlanCallback(PlanDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int id, Object result) {
        activity.planDetail.setJoined(true);
        if (activity.planDetail.getLockStatus() <= 1) {
            activity.onJoinSuccess();
        } else {
            activity.sharePlanUnlocked();
        }
    }

    @Override
    public void onError(int id, NetResponse response) {
        switch (response.code) {
            // Code -1 shows the network error string; any code other than -1 and 1 shows the
            // server message and leaves the detail unchanged.
            case -1:
                ToastUtils.showShortToastRes(R.string.net_close_error);
                break;
            // Code 1 shows the server message and then takes the same joined path as a success, so
            // lock 3 leads to sharePlanUnlocked.
            case 1:
                ToastUtils.showShortToast(response.message);
                activity.planDetail.setJoined(true);
                if (activity.planDetail.getLockStatus() <= 1) {
                    activity.onJoinSuccess();
                } else {
                    activity.sharePlanUnlocked();

                }
                break;
            default:
                ToastUtils.showShortToast(response.message);
                break;
        }
    }
}
