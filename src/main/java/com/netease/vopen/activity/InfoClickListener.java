/*
 * Sends a click on the view it is set on to DIYCoverActivity.showInfoDialog, through the activity
 * it was built with.
 */
package com.netease.vopen.activity;

import android.view.View;

/**
 * The info button: shows the help dialog.
 */
class InfoClickListener implements View.OnClickListener {
    final DIYCoverActivity activity;

    InfoClickListener(DIYCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showInfoDialog();
    }
}
