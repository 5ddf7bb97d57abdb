/*
 * Handles the result of the join-plan request. On success it posts a join event on the EventBus,
 * may open the minutes screen, and then closes the settings activity. On failure it shows a toast.
 */
package com.netease.vopen.wminutes.ui.time;

import com.netease.vopen.R;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.wminutes.ui.plan.PlanLoader;
import com.netease.vopen.wminutes.ui.wminutes.WMinutesActivity;

import org.greenrobot.eventbus.EventBus;

class JoinPlanCallback implements PlanLoader.PlanCallback {

    final StudyTimeSettingActivity activity;

    JoinPlanCallback(StudyTimeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        EventBus.getDefault().post(new PlanEvent(PlanEvent.PlanEventType
                .JOIN_PLAN_EVENT, true));
        // A lock status of 1 or less opens WMinutesActivity before finishing. Any higher value
        // only finishes the activity.
        if (activity.planDetail.getLockStatus() <= 1) {
            WMinutesActivity.start(activity);
        }
        activity.finish();
    }

    @Override
    public void onError(int requestCode, NetResponse api) {
        switch (api.code) {
            // Code -1 shows a fixed network error string. Any other code shows the message sent
            // back with the response.
            case -1:
                ToastUtils.showShortToastRes(R.string.net_close_error);
                break;
            default:
                ToastUtils.showShortToast(api.message);
                break;
        }
    }
}
