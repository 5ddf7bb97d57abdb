/*
 * Handles the quit-plan request result. On success it posts a quit event on the default EventBus,
 * removes the plan from the audio service and finishes the activity. On failure it shows a toast.
 */
package com.netease.vopen.wminutes.ui.setting;

import com.netease.vopen.R;
import com.netease.vopen.audio.lib.service.AudioService;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 发送退出计划请求回调类
 */
class QuitPlanCallback implements PlanSettingRequester.RequestCallback {


    final PlanSettingActivity activity;

    QuitPlanCallback(PlanSettingActivity act) {
        activity = act;
    }


    @Override
    public void onSuccess(int requestCode, Object object) {

        if (activity.quitWarming != null && activity.quitWarming.isIsLast()) {
        }
        EventBus.getDefault().post(new PlanEvent(PlanEvent.PlanEventType.QUITE_PLAN_EVENT, null));
        AudioService.getInstance().removePlan(activity.planId);

        activity.finish();
    }

    @Override
    public void onError(int requestCode, NetResponse response) {
        // Code -1 gets the fixed network error string; any other code shows the response's own
        // message.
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
