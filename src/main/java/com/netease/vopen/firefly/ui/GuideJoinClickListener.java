/*
 * Sends the user from the guide to JoinFireflyActivity and finishes the guide. It then records the
 * hp_yh_viewdtl analytics event with the guide activity as context.
 */
package com.netease.vopen.firefly.ui;

import android.view.View;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.analytics2.AnalyticsHelper;

/**
 * 立即加入
 *
 */
class GuideJoinClickListener implements View.OnClickListener {
    private final FireflyGuideActivity activity;

    GuideJoinClickListener(FireflyGuideActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void onClick(View v) {
        JoinFireflyActivity.start(VopenApp.appContext);
        activity.finish();
        AnalyticsHelper.trackEvent(activity, "hp_yh_viewdtl", null);
    }
}
