/*
 * After each edit of the watched text, the watcher brings LoginActivity's controls up to date. The
 * login button is enabled only when the username and password inputs are both non-empty. The
 * password clear button is visible only while the password has text.
 */
package com.netease.vopen.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class LoginPasswordTextWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginPasswordTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Only afterTextChanged acts, and this hook and beforeTextChanged stay empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields are read from the activity, not from s, so the rule holds whichever field
        // was edited.
        if (activity.usernameInput.getText().toString().equals("") || activity.passwordInput.getText().toString().equals("")) {
            activity.loginButton.setEnabled(false);
        } else {
            activity.loginButton.setEnabled(true);
        }

        if (activity.passwordInput.getText().toString().equals("")) {
            activity.passwordClearButton.setVisibility(View.GONE);
        } else {
            activity.passwordClearButton.setVisibility(View.VISIBLE);
        }
    }
}
