/*
 * Click listener whose only job is to start LoginActivity's account login through
 * loginWithAccount.
 */
package com.netease.vopen.login;

import android.view.View;

class LoginSubmitClickListener implements android.view.View.OnClickListener {
    final LoginActivity activity;

    LoginSubmitClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loginWithAccount();
    }
}
