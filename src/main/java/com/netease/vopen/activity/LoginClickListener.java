package com.netease.vopen.activity;

import android.view.View;

import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;

/**
 * The account screen's log-in/log-out button: signed out it opens the log-in screen, signed in it
 * signs out; either way the screen is shown anew when the state changes.
 */
class LoginClickListener implements View.OnClickListener {

    private final AccountManageActivity activity;

    LoginClickListener(AccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LoginManager.attach(activity);
        String accountName = LoginManager.getAccountName();
        if (accountName == null || accountName.length() == 0) {
            LoginActivity.startActivityForResult(activity, 0, 100);
        } else {
            LoginHelper.logout();
        }
    }
}
