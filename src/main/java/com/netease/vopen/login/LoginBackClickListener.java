/*
 * Click listener that sends a tap to the activity's onBackPressed, so the view acts like the back
 * key.
 */
package com.netease.vopen.login;

import android.view.View;

class LoginBackClickListener implements android.view.View.OnClickListener {
    final LoginActivity activity;

    LoginBackClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
