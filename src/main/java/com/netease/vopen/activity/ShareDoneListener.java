package com.netease.vopen.activity;

import android.view.View;

/**
 * The saved dialog's share button: closes it and shows the share channels.
 */
class ShareDoneListener implements View.OnClickListener {
    final DIYCoverActivity.SaveDoneDialog dialog;

    ShareDoneListener(DIYCoverActivity.SaveDoneDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.activity.showShareDialog();
    }
}
