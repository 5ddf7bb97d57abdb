package com.netease.vopen.activity;

import android.view.View;

/**
 * A tap on the saved cover: shows or hides the tool bar.
 */
class ResultClickListener implements View.OnClickListener {
    final DIYCoverActivity activity;

    ResultClickListener(DIYCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleToolbar(false);
    }
}
