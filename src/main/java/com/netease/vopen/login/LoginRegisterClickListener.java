/*
 * Click listener that opens RegisterActivity with the value 1. LoginResetPasswordClickListener
 * opens the same activity with 2.
 */
package com.netease.vopen.login;

import android.view.View;

import com.netease.vopen.activity.RegisterActivity;

class LoginRegisterClickListener implements android.view.View.OnClickListener {
    final LoginActivity activity;

    LoginRegisterClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RegisterActivity.start(activity, 1);
    }
}
