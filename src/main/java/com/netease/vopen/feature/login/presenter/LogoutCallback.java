package com.netease.vopen.feature.login.presenter;

import com.netease.vopen.login.beans.CheckAccountBean;

/**
 * Told by LogoutManager how checking and cancelling (deleting) an account went.
 */
public interface LogoutCallback {
    void onCheckAccountLogout(CheckAccountBean bean);

    void onCheckAccountLogoutErr(int code, String message);

    void onLogoutAccountSuccess();

    void onLogoutAccountErr(int code, String message);
}
