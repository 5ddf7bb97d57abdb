/*
 * Ends the guide when its finish control is clicked by finishing FireflyGuideActivity; no further
 * screen is launched afterwards.
 */
package com.netease.vopen.firefly.ui;

import android.view.View;

/**
 * 结束
 *
 */
class GuideFinishClickListener implements View.OnClickListener {
    private final FireflyGuideActivity activity;

    GuideFinishClickListener(FireflyGuideActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
