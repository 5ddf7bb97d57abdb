package com.netease.vopen.feature.login.manager;

import android.os.Bundle;

/**
 * Told by LoginManager when a user signs in or out.
 */
public interface LoginListener {

    /**
     * userId and loginType come from LoginUserInfo; loginFrom and data are the log-in screen's.
     */
    void login(String userId, String loginType, int loginFrom, Bundle data);

    void logout();
}
