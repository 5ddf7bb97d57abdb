/*
 * Receives the three outcomes of a Weibo authorization started from AccountBindActivity: a token
 * Bundle, an exception, or a no-argument call that is handled as a cancel. A token whose a()
 * returns true starts a follow-up request, and its reply goes to AccountBindWeiboUserCallback.
 * Every other outcome stops the activity's loading state and records either a login_weibo_f or a
 * login_weibo_cancel event.
 */
package com.netease.vopen.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.crash.Logger;

class AccountBindWeiboListener implements com.sina.weibo.sdk.a.c_2 {

    final AccountBindActivity activity;

    AccountBindWeiboListener(AccountBindActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds the token from the Bundle. The Bundle itself is read again for its "code" entry when
     * a() returns false.
     */
    @Override
    public void a(Bundle token) {
        com.sina.weibo.sdk.a.b_2 mAccessToken = com.sina.weibo.sdk.a.b_2.a(token);
        if (mAccessToken.a()) {
            // 获取到token
            Logger.log("loginSina", "获取到新的token");
            // Long.parseLong throws NumberFormatException if b() does not return a decimal long.
            // The new callback keeps this listener so it can reach the same activity.
            new com.sina.weibo.sdk.d.c_2(activity, "YOUR_WEIBO_APP_KEY", mAccessToken).a(Long.parseLong(mAccessToken.b()),
                    new AccountBindWeiboUserCallback(this, mAccessToken));
        } else {
            String code = token.getString("code");
            String msg = "授权失败";
            // A non-empty code is appended, so code 42 gives "授权失败,错误码:42". A missing or empty
            // code leaves the bare prefix.
            if (!TextUtils.isEmpty(code)) {
                msg = msg + ",错误码:" + code;
            }
            activity.showTip(msg);
            activity.stopLoading();
            AnalyticsHelper.trackEvent(VopenApp.appContext, "login_weibo_f", null);
            Logger.log("loginSina", msg);
        }
    }

    @Override
    public void a(com.sina.weibo.sdk.c.c_2 exception) {
        activity.stopLoading();
        AnalyticsHelper.trackEvent(VopenApp.appContext, "login_weibo_f", null);
        Logger.log("loginSina", "授权出现问题");
    }

    /**
     * A no-argument call gets the cancel event and the cancel tip rather than the failure message.
     */
    @Override
    public void a() {
        activity.stopLoading();
        AnalyticsHelper.trackEvent(VopenApp.appContext, "login_weibo_cancel", null);
        Logger.log("loginSina", "授权被用户取消");
        activity.showTip(R.string.login_err_cancel);
    }
}
