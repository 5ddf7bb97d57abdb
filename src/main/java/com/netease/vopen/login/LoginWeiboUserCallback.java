/*
 * Handles the reply to the request made by LoginWeiboAuthListener. It parses the response, copies
 * c into screenName and an image field into a LoginUser, and passes that object to the presenter's
 * thirdPartyLogin with the stored token's c() and d(). A request error stops loading and records
 * login_weibo_f.
 */
package com.netease.vopen.login;

import android.text.TextUtils;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.LoginUser;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.crash.Logger;

class LoginWeiboUserCallback implements com.sina.weibo.sdk.net.e {
    final LoginWeiboAuthListener authListener;
    final com.sina.weibo.sdk.a.b_2 authToken;

    LoginWeiboUserCallback(LoginWeiboAuthListener authListener, com.sina.weibo.sdk.a.b_2 weiboAuthToken) {
        this.authListener = authListener;
        this.authToken = weiboAuthToken;
    }

    @Override
    public void a(String response) {
        com.sina.weibo.sdk.d.a.b_2 user = com.sina.weibo.sdk.d.a.b_2.a(response);
        Logger.log("loginSina", user.toString());
        LoginUser loginUser = new LoginUser();
        loginUser.screenName = user.c;
        // userImg takes user.A when that is non-empty and falls back to user.j otherwise.
        loginUser.userImg = TextUtils.isEmpty(user.A) ? user.j : user.A;
        // The literal 3 and the token values match what AccountBindWeiboUserCallback sends. This
        // call adds the LoginUser as a fifth argument.
        authListener.activity.presenter.thirdPartyLogin(3, authToken.c(), authToken.d(), null, loginUser);
    }

    @Override
    public void a(com.sina.weibo.sdk.c.c_2 exception) {
        authListener.activity.stopLoading();
        AnalyticsHelper.trackEvent(VopenApp.appContext, "login_weibo_f", null);
        Logger.log("loginSina", "授权出现问题");
    }
}
