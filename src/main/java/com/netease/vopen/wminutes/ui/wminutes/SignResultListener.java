/*
 * Handles the presenter's sign-in result. Success shows a toast, calls bindPresenter on the
 * activity and logs an analytics event; failure shows a toast chosen from the response code.
 */
package com.netease.vopen.wminutes.ui.wminutes;

import com.netease.vopen.R;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;

/**
 * 签到结果监听
 *
 */

class SignResultListener implements WMinutesPresenter.SignCallback {
    final WMinutesActivity activity;

    SignResultListener(WMinutesActivity wMinutesActivity) {
        this.activity = wMinutesActivity;
    }

    @Override
    public void onSignSuccess() {
        ToastUtils.showShortToastRes(R.string.w_minutes_sign_success);
        activity.bindPresenter();
        AnalyticsHelper.trackEvent(activity, "m10000_sign_success", null);
    }

    @Override
    public void onSignError(NetResponse response) {
        // Code -1 shows the fixed network-error text, and any other code shows the message from
        // the response as sent.
        switch (response.code) {
            // 请求异常
            case -1:
                ToastUtils.showShortToastRes(R.string.net_close_error);
                break;
            default:
                ToastUtils.showShortToast(response.message);
                break;
        }
    }
}
