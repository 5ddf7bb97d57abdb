/*
 * Click listener that empties LoginActivity's password input. This fires the field's text watchers
 * just as typing would.
 */
package com.netease.vopen.login;

import android.view.View;

class LoginClearPasswordClickListener implements android.view.View.OnClickListener {
    final LoginActivity activity;

    LoginClearPasswordClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.passwordInput.setText("");
    }
}
