package com.netease.vopen.feature.login.helper;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.manager.LoginManager;

/**
 * Signed-in state of the user (read from LoginUserInfo) and the ends of a log-in: success tells
 * the LoginManager listeners, failure and cancel drop what a half-finished log-in stored.
 */
public class LoginHelper {

    public static boolean isLogin() {
        return !TextUtils.isEmpty(LoginUserInfo.getUserId());
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    public static void onLoginSuccess(int loginFrom, Bundle data) {
        LoginManager.getInstance().dispatchLoginState(true, loginFrom, data);
    }

    public static void onLoginFailed(int loginFrom, Bundle data) {
        clearLoginState();
    }

    public static void onLoginCancel(int loginFrom, Bundle data) {
        clearLoginState();
    }

    public static void handleLoginError(int loginFrom, Bundle data) {
        onLoginFailed(loginFrom, data);
    }

    /**
     * Drops the stored user without telling the listeners (nobody was told of a log-in yet).
     */
    public static void clearLoginState() {
        LoginUserInfo.clearLoginInfo();
    }

    public static void clearLogin() {
        logout();
    }

    /**
     * Forgets the signed-in user and tells the listeners.
     */
    public static void logout() {
        boolean wasLoggedIn = isLogin();
        LoginUserInfo.clearLoginInfo();
        if (wasLoggedIn) {
            LoginManager.getInstance().dispatchLoginState(false, 0, null);
        }
    }
}
