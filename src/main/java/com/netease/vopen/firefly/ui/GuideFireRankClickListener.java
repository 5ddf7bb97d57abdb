/*
 * Replaces the current guide with a new FireflyGuideActivity started with argument 4. The current
 * guide finishes first, then the new one launches from the application context.
 */
package com.netease.vopen.firefly.ui;

import android.view.View;

import com.netease.vopen.app.VopenApp;

class GuideFireRankClickListener implements View.OnClickListener {
    private final FireflyGuideActivity activity;

    GuideFireRankClickListener(FireflyGuideActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        FireflyGuideActivity.start(VopenApp.appContext, 4);
    }
}
