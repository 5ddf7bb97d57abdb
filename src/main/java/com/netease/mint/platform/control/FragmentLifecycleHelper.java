package com.netease.mint.platform.control;

import android.os.Bundle;

import com.netease.mint.platform.callback.LoginCallback;
import com.netease.vopen.feature.login.manager.LoginListener;

/**
 * Tells a page's LoginCallback of the host's log-ins and log-outs while its view lives; a change that happened
 * while the page was away is told on its next resume.
 */
public class FragmentLifecycleHelper implements LoginListener {
    private final LoginCallback callback;
    private boolean loggedIn;

    public FragmentLifecycleHelper(LoginCallback callback) {
        this.callback = callback;
        this.loggedIn = LoginManager.isLoggedIn();
        com.netease.vopen.feature.login.manager.LoginManager.getInstance().addListener(this);
    }

    @Override
    public void login(String userId, String loginType, int loginFrom, Bundle data) {
        loggedIn = true;
        callback.onLogin(userId);
    }

    @Override
    public void logout() {
        loggedIn = false;
        callback.onLogout();
    }

    public void onResume() {
        boolean now = LoginManager.isLoggedIn();
        if (now != loggedIn) {
            if (now) {
                login(UserSession.getInstance().getUserId(), null, 0, null);
            } else {
                logout();
            }
        }
    }

    public void release() {
        com.netease.vopen.feature.login.manager.LoginManager.getInstance().removeListener(this);
    }
}
