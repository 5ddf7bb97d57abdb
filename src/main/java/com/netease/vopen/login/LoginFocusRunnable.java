/*
 * Makes LoginActivity's username input focusable, gives it focus and opens the soft keyboard on
 * it.
 */
package com.netease.vopen.login;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.util.system.DeviceUtil;

class LoginFocusRunnable implements Runnable {
    final LoginActivity activity;

    LoginFocusRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // requestFocus fails on a view that cannot take focus, so both focusable flags are set
        // before it is called.
        activity.usernameInput.setFocusable(true);
        activity.usernameInput.setFocusableInTouchMode(true);
        activity.usernameInput.requestFocus();
        DeviceUtil.showKeyboard(VopenApp.appContext, activity.usernameInput);
    }
}
