package com.netease.vopen.feature.login.user;

import android.text.TextUtils;

/**
 * Signed-in state of the user, read from LoginUserInfo.
 */
public class LoginHelper {

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(LoginUserInfo.getUserId());
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * Forgets the signed-in user and its tokens.
     */
    public static void logout() {
        LoginUserInfo.prefs().edit().clear().apply();
    }
}
