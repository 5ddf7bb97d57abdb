/*
 * Click listener that opens RegisterActivity with the value 2. The register button uses the same
 * entry point with 1.
 */
package com.netease.vopen.login;

import android.view.View;

import com.netease.vopen.activity.RegisterActivity;

class LoginResetPasswordClickListener implements android.view.View.OnClickListener {
    final LoginActivity activity;

    LoginResetPasswordClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RegisterActivity.start(activity, 2);
    }
}
