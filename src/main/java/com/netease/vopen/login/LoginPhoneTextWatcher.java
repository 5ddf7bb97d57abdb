/*
 * After each edit, applies the same login-button rule as LoginPasswordTextWatcher. It shows the
 * account clear button only while the username has text. It also closes the username input's
 * dropdown when the text looks like a mobile number being typed.
 */
package com.netease.vopen.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.netease.vopen.util.text.StringUtils;

class LoginPhoneTextWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginPhoneTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.usernameInput.getText().toString().equals("") || activity.passwordInput.getText().toString().equals("")) {
            activity.loginButton.setEnabled(false);
        } else {
            activity.loginButton.setEnabled(true);
        }

        if (activity.usernameInput.getText().toString().equals("")) {
            activity.accountClearButton.setVisibility(View.GONE);
        } else {
            activity.accountClearButton.setVisibility(View.VISIBLE);
        }

        // lastText is read again from the username input rather than taken from s.
        String lastText = activity.usernameInput.getText().toString();
        // All five tests must hold. "138" or "13800138000" closes the dropdown, while "1_", "1@"
        // or the 12-character "138001380001" leave it alone. Partial digit prefixes also count,
        // because only an upper length bound is checked.
        if (lastText.startsWith("1") && !StringUtils.containsLetters(lastText) && !lastText.contains("_") && !lastText.contains("@") && lastText.length() <= 11) {
            // 11位手机号码
            activity.usernameInput.dismissDropDown();
        }
    }
}
