/*
 * Finishes FireflyGuideActivity when the close control is clicked, returning to the screen beneath
 * it without starting another.
 */
package com.netease.vopen.firefly.ui;

import android.view.View;

/**
 * 关闭
 *
 */
class GuideCloseClickListener implements View.OnClickListener {
    private final FireflyGuideActivity activity;

    GuideCloseClickListener(FireflyGuideActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
