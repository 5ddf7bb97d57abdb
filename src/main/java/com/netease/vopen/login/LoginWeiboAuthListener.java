/*
 * Receives the three outcomes of a Weibo authorization started from LoginActivity: a token Bundle,
 * an exception, or a no-argument call that is handled as a cancel. A token whose a() returns true
 * starts a follow-up request, and its reply goes to LoginWeiboUserCallback. Every other outcome
 * stops loading and records a failure or cancel event.
 */
package com.netease.vopen.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.crash.Logger;

class LoginWeiboAuthListener implements com.sina.weibo.sdk.a.c_2 {

    final LoginActivity activity;

    LoginWeiboAuthListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds the token from the Bundle. The Bundle is read again for its "code" entry when a()
     * returns false.
     */
    @Override
    public void a(Bundle token) {
        com.sina.weibo.sdk.a.b_2 mAccessToken = com.sina.weibo.sdk.a.b_2.a(token);
        if (mAccessToken.a()) {
            // 获取到token
            Logger.log("loginSina", "获取到新的token");
            // Long.parseLong throws NumberFormatException if b() is not a decimal long. Passing
            // this listener lets the callback reach LoginActivity later.
            new com.sina.weibo.sdk.d.c_2(activity, "YOUR_WEIBO_APP_KEY", mAccessToken).a(Long.parseLong(mAccessToken.b()),
                    new LoginWeiboUserCallback(this, mAccessToken));
        } else {
            String code = token.getString("code");
            String msg = "授权失败";
            // Only a non-empty code is appended. For example, code 7 gives "授权失败,错误码:7".
            if (!TextUtils.isEmpty(code)) {
                msg = msg + ",错误码:" + code;
            }
            activity.showTip(msg);
            activity.stopLoading();
            AnalyticsHelper.trackEvent(VopenApp.appContext, "login_weibo_f", null);
            Logger.log("loginSina", msg);
        }
    }

    /**
     * An exception stops loading and records a failure, but unlike the false-token branch it shows
     * no tip.
     */
    @Override
    public void a(com.sina.weibo.sdk.c.c_2 exception) {
        activity.stopLoading();
        AnalyticsHelper.trackEvent(VopenApp.appContext, "login_weibo_f", null);
        Logger.log("loginSina", "授权出现问题");
    }

    /**
     * The no-argument call records login_weibo_cancel and shows the cancel tip.
     */
    @Override
    public void a() {
        activity.stopLoading();
        AnalyticsHelper.trackEvent(VopenApp.appContext, "login_weibo_cancel", null);
        Logger.log("loginSina", "授权被用户取消");
        activity.showTip(R.string.login_err_cancel);
    }
}
