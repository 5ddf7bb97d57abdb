/*
 * Receives the reply to the request made by AccountBindWeiboListener and finishes the bind through
 * the activity's presenter, using the stored token's c() and d() values. A request error instead
 * stops loading and records a login_weibo_f event.
 */
package com.netease.vopen.login;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.crash.Logger;

class AccountBindWeiboUserCallback implements com.sina.weibo.sdk.net.e {
    final AccountBindWeiboListener authListener;
    final com.sina.weibo.sdk.a.b_2 authToken;

    AccountBindWeiboUserCallback(AccountBindWeiboListener authListener, com.sina.weibo.sdk.a.b_2 AccountBindWeiboAuthToken) {
        this.authListener = authListener;
        this.authToken = AccountBindWeiboAuthToken;
    }

    @Override
    public void a(String response) {
        // Unlike LoginWeiboUserCallback, the parsed reply is only logged, and no profile fields
        // are passed on.
        Logger.log("loginSina", com.sina.weibo.sdk.d.a.b_2.a(response).toString());
        authListener.activity.presenter.thirdPartyLogin(3, authToken.c(), authToken.d(), null);
    }

    @Override
    public void a(com.sina.weibo.sdk.c.c_2 exception) {
        authListener.activity.stopLoading();
        AnalyticsHelper.trackEvent(VopenApp.appContext, "login_weibo_f", null);
        Logger.log("loginSina", "授权出现问题");
    }
}
