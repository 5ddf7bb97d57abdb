/*
 * Click listener that empties LoginActivity's username input. The field's text watchers then run
 * as they do for typed edits.
 */
package com.netease.vopen.login;

import android.view.View;

class LoginClearAccountClickListener implements android.view.View.OnClickListener {
    final LoginActivity activity;

    LoginClearAccountClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.usernameInput.setText("");
    }
}
