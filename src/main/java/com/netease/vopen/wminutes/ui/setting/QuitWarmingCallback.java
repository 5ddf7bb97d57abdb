/*
 * Receives the quit-warning data, stores it on the activity and opens the quit dialog with its
 * message; errors show a toast.
 */
package com.netease.vopen.wminutes.ui.setting;

import com.netease.vopen.R;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.wminutes.beans.PlanQuiteWarmingBean;

/**
 * 退出计划提示数据请求回调
 */
class QuitWarmingCallback implements PlanSettingRequester.RequestCallback {

    final PlanSettingActivity activity;


    QuitWarmingCallback(PlanSettingActivity act) {
        activity = act;
    }


    @Override
    public void onSuccess(int requestCode, Object object) {
        // This is stored before the dialog opens so QuitPlanCallback can later read it from
        // activity.quitWarming.
        activity.quitWarming = (PlanQuiteWarmingBean) object;
        activity.showQuitDialog(activity.quitWarming.getMsg());
    }

    @Override
    public void onError(int requestCode, NetResponse response) {
        switch (response.code) {
            // -1 maps to the generic network error string.
            case -1:
                ToastUtils.showShortToastRes(R.string.net_close_error);
                break;
            default:
                ToastUtils.showShortToast(response.message);
                break;
        }
    }
}
