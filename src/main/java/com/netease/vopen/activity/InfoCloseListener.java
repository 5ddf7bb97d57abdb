/*
 * Dismisses the InfoDialog it was built with when its view is clicked; it holds that dialog, not
 * the activity.
 */
package com.netease.vopen.activity;

import android.view.View;

/**
 * The help dialog's close button.
 */
class InfoCloseListener implements View.OnClickListener {
    final DIYCoverActivity.InfoDialog dialog;

    InfoCloseListener(DIYCoverActivity.InfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
