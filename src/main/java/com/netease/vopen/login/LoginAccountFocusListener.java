/*
 * Focus-change listener bound to LoginActivity. onFocusChange looks only at the activity's
 * username input.
 */
package com.netease.vopen.login;

import android.view.View;

class LoginAccountFocusListener implements android.view.View.OnFocusChangeListener {
    final LoginActivity activity;

    LoginAccountFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == activity.usernameInput && activity.usernameInput.getText().toString() == null) {
        }
    }
}
