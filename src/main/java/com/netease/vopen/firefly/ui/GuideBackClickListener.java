/*
 * Closes the guide when the back control is clicked by finishing FireflyGuideActivity, and starts
 * no other screen.
 */
package com.netease.vopen.firefly.ui;

import android.view.View;

/**
 * 返回
 *
 */
class GuideBackClickListener implements View.OnClickListener {
    private final FireflyGuideActivity activity;

    GuideBackClickListener(FireflyGuideActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
