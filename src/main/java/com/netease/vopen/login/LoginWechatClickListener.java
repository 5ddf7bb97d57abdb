/*
 * On click, registers the activity with the WXManager singleton. WeChat login starts only when an
 * API object exists and reports that WeChat is installed, and a login_wechat event with
 * loginParams is tracked first. Otherwise a toast is shown and no event is tracked.
 */
package com.netease.vopen.login;

import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.share.WXManager;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;

class LoginWechatClickListener implements android.view.View.OnClickListener {
    final LoginActivity activity;

    LoginWechatClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WXManager.getInstance().register(activity);
        // getApi() is checked for null before isWXAppInstalled is called, so a missing API falls
        // through to the toast branch.
        if (WXManager.getInstance().getApi() != null
                && WXManager.getInstance().getApi().isWXAppInstalled()) {
            AnalyticsHelper.trackEvent(activity, "login_wechat", activity.loginParams);
            activity.loginWithWeixin();
        } else {
            ToastUtils.showShortToastRes(R.string.login_uninstall_weixin);
        }
    }
}
