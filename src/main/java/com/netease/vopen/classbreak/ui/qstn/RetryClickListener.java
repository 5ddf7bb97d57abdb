/*
 * On a retry tap, sends a logged-out user on tab 3 to the login screen instead of reloading. Every
 * other case asks the fragment to reload with the flag set to true.
 */
package com.netease.vopen.classbreak.ui.qstn;

import android.view.View;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.login.LoginActivity;

class RetryClickListener implements View.OnClickListener {

    final ClassBreakHotFragment fragment;

    RetryClickListener(ClassBreakHotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.tabType == 3 && !VopenApp.isLoggedIn()) {
            LoginActivity.start(fragment.getActivity(), 29, 0);
        } else {
            fragment.loadData(true);
        }
    }
}
