/*
 * On click, sends a logged-out user to LoginActivity and a logged-in user to the medal page
 * through MedalCheckManager, then finishes MedalNewActivity in both cases.
 */
package com.netease.vopen.medal.ui;

import android.view.View;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.medal.MedalCheckManager;

class MedalNewLoginListener implements View.OnClickListener {
    final MedalNewActivity activity;

    MedalNewLoginListener(MedalNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!VopenApp.isLoggedIn()) {
            LoginActivity.start(activity, 24, 0);
        } else {
            MedalCheckManager.getInstance().openMedalPage();
        }
        activity.finish();
    }
}
