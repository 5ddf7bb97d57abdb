package com.netease.vopen.activity;

import android.app.Activity;
import android.os.Bundle;

import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.manager.LoginListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The older screens' view of the signed-in account (the stored LoginUserInfo): its name as last
 * read, and the screens shown anew when the user signs in or out while they are open.
 */
public class LoginManager {

    private static String accountName;
    private static final Map<Activity, LoginListener> attached = new HashMap<>();

    public static void refresh() {
        accountName = LoginUserInfo.getUserId();
    }

    public static String getAccountName() {
        return accountName;
    }

    public static void attach(final Activity activity) {
        if (attached.containsKey(activity)) {
            return;
        }
        LoginListener listener = new LoginListener() {
            @Override
            public void login(String userId, String loginType, int loginFrom, Bundle data) {
                activity.recreate();
            }

            @Override
            public void logout() {
                activity.recreate();
            }
        };
        attached.put(activity, listener);
        com.netease.vopen.feature.login.manager.LoginManager.getInstance().addListener(listener);
    }

    public static void detach(Activity activity) {
        LoginListener listener = attached.remove(activity);
        if (listener != null) {
            com.netease.vopen.feature.login.manager.LoginManager.getInstance().removeListener(listener);
        }
    }
}
