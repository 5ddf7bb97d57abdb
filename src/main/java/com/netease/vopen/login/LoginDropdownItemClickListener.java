/*
 * When any item in the attached adapter view is clicked, focus moves to LoginActivity's password
 * input. The position and id are not used.
 */
package com.netease.vopen.login;

import android.view.View;
import android.widget.AdapterView;

class LoginDropdownItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final LoginActivity activity;

    LoginDropdownItemClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.passwordInput.requestFocus();
    }
}
