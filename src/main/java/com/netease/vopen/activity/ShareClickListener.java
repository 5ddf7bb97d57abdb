/*
 * Sends a click on its view to DIYCoverActivity.showShareDialog, through the activity it was built
 * with.
 */
package com.netease.vopen.activity;

import android.view.View;

/**
 * The share button: shows the share channels.
 */
class ShareClickListener implements View.OnClickListener {
    final DIYCoverActivity activity;

    ShareClickListener(DIYCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showShareDialog();
    }
}
