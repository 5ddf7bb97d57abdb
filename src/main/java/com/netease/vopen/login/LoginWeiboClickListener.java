/*
 * Click listener that records a login_weibo event with LoginActivity's loginParams before it calls
 * loginWithWeibo. The event is therefore logged even if authorization later fails.
 */
package com.netease.vopen.login;

import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;

class LoginWeiboClickListener implements android.view.View.OnClickListener {
    final LoginActivity activity;

    LoginWeiboClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsHelper.trackEvent(activity, "login_weibo", activity.loginParams);
        activity.loginWithWeibo();
    }
}
