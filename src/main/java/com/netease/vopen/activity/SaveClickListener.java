package com.netease.vopen.activity;

import android.view.View;

/**
 * The save button: saves the cover and shows the result.
 */
class SaveClickListener implements View.OnClickListener {
    final DIYCoverActivity activity;

    SaveClickListener(DIYCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishCover();
    }
}
