/*
 * Moves from the guide to the sign screen: SignActivity starts from the application context, and
 * the guide activity then finishes.
 */
package com.netease.vopen.firefly.ui;

import android.view.View;

import com.netease.vopen.app.VopenApp;

/**
 * 立即签到
 *
 */
class GuideSignClickListener implements View.OnClickListener {
    private final FireflyGuideActivity activity;

    GuideSignClickListener(FireflyGuideActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void onClick(View v) {
        SignActivity.start(VopenApp.appContext);
        activity.finish();
    }
}
