/*
 * Handles the buttons of the low-space alert shown by DownloadManager.DownloadTask: confirming
 * dismisses the dialog, and cancelling does nothing.
 */
package com.netease.vopen.audio.download;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

class ManagerSpaceDialogListener implements DialogTool.ConfirmListener {

    final DownloadManager.DownloadTask task;

    ManagerSpaceDialogListener(DownloadManager.DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onSure(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
    }
}
