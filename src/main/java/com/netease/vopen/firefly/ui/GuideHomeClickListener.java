/*
 * Leaves the guide for the fire home screen: FireHomeActivity starts from the application context,
 * then the guide activity finishes.
 */
package com.netease.vopen.firefly.ui;

import android.view.View;

import com.netease.vopen.app.VopenApp;

/**
 * 我的萤火
 *
 */
class GuideHomeClickListener implements View.OnClickListener {
    private final FireflyGuideActivity activity;

    GuideHomeClickListener(FireflyGuideActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void onClick(View v) {
        FireHomeActivity.start(VopenApp.appContext);
        activity.finish();
    }
}
