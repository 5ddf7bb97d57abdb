package com.netease.mint.platform.callback;

import com.netease.mint.platform.data.bean.bussiness.AccessTokenBean;
import com.netease.mint.platform.data.bean.web.UserStateChange;

/**
 * What a live-room page hears of the user's log-in: signed in or out, a cancelled log-in, a token, a changed
 * user state and a finished recharge.
 */
public interface LoginCallback {
    void onLogin(String account);

    void onLogout();

    void onAccessToken(AccessTokenBean bean);

    void onLoginCancel();

    void onUserStateChange(UserStateChange userStateChange);

    void onRecharge(String msg);
}
