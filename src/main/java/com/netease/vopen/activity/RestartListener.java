package com.netease.vopen.activity;

import android.view.View;

/**
 * The saved dialog's restart button: closes it and goes back to the editor for a new cover.
 */
class RestartListener implements View.OnClickListener {
    final DIYCoverActivity.SaveDoneDialog dialog;

    RestartListener(DIYCoverActivity.SaveDoneDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.activity.backToEditor();
    }
}
