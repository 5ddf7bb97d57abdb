package com.netease.mint.platform.control;

import android.app.Activity;
import android.os.Bundle;

import com.netease.mint.platform.common.ResultCallback;
import com.netease.mint.platform.core.AppChannel;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.util.system.DeviceIdUtil;

/**
 * The live room's log-in: the host app's. A user is logged in when the host has one signed in; a log-in
 * opens the host's log-in screen for a result (the live room's base screen hears how it ended), and the
 * caller's callback hears the signed-in user's id once it ends in a sign-in.
 */
public final class LoginManager {
    /** The request code the host's log-in screen answers the live room's screens under. */
    public static final int REQUEST_LOGIN = 0x4d4c;

    /** The host account and token of the last log-in to the platform (null before the first). */
    public static String cachedAccount;
    public static String cachedToken;
    /** The host user the platform's access token was last asked for. */
    public static String cachedUserId;

    /** The caller's listener waiting on the log-in last opened (null when none is waiting). */
    private static LoginListener pendingListener;

    /** How the platform is logged in to: with the host's token, or anonymously. */
    public enum loginType {
        token(1), anon(0);

        private final int type;

        loginType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    private LoginManager() {
    }

    public static boolean isLoggedIn() {
        return LoginHelper.isLogin();
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    /** Not signed in: the room is watched as a guest. */
    public static boolean isGuest() {
        return !isLoggedIn();
    }

    public static void login(Activity activity, ResultCallback<String> callback) {
        startLogin(activity, callback);
    }

    public static void startLogin(Activity activity, final ResultCallback<String> callback) {
        if (activity == null) {
            return;
        }
        if (isLoggedIn()) {
            if (callback != null) {
                callback.callBack(UserSession.getInstance().getUserId());
            }
            return;
        }
        if (pendingListener != null) {
            com.netease.vopen.feature.login.manager.LoginManager.getInstance().removeListener(pendingListener);
            pendingListener = null;
        }
        if (callback != null) {
            pendingListener = new LoginListener() {
                @Override
                public void login(String userId, String loginType, int loginFrom, Bundle data) {
                    com.netease.vopen.feature.login.manager.LoginManager.getInstance().removeListener(this);
                    if (pendingListener == this) {
                        pendingListener = null;
                    }
                    callback.callBack(userId);
                }

                @Override
                public void logout() {
                    com.netease.vopen.feature.login.manager.LoginManager.getInstance().removeListener(this);
                    if (pendingListener == this) {
                        pendingListener = null;
                    }
                }
            };
            com.netease.vopen.feature.login.manager.LoginManager.getInstance().addListener(pendingListener);
        }
        LoginActivity.startActivityForResult(activity, 0, REQUEST_LOGIN);
    }

    /** The host's signed-in account and its token ("" when signed out). */
    public static String getAccount() {
        return LoginUserInfo.getAccount();
    }

    public static String getToken() {
        return LoginUserInfo.getToken();
    }

    /** The host app as the platform knows it: its package name. */
    public static String getAppKey() {
        return AppChannel.getContext().getPackageName();
    }

    public static String getDeviceId() {
        return DeviceIdUtil.getDeviceId(AppChannel.getContext());
    }

    public static void showLogin(Activity activity, ResultCallback callback) {
        startLogin(activity, callback);
    }

    /** The host's signed-in user, as the platform is told of it. */
    public static String getUserId() {
        return LoginUserInfo.getUserId();
    }

    public static String getNickname() {
        return LoginUserInfo.getNickname();
    }

    public static String getAvatar() {
        return LoginUserInfo.getAvatar();
    }
}
