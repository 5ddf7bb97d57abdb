/*
 * Dismisses the save-done dialog given at construction whenever the clicked view is tapped.
 */
package com.netease.vopen.activity;

import android.view.View;

/**
 * The saved dialog's cancel button.
 */
class CancelListener implements View.OnClickListener {
    final DIYCoverActivity.SaveDoneDialog dialog;

    CancelListener(DIYCoverActivity.SaveDoneDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
