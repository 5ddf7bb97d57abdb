/*
 * Handles the buttons of the low-space alert shown by DownloadPresenter.DownloadTask: confirming
 * dismisses the dialog, and cancelling does nothing.
 */
package com.netease.vopen.audio.download;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

class PresenterSpaceDialogListener implements DialogTool.ConfirmListener {

    final DownloadPresenter.DownloadTask task;

    PresenterSpaceDialogListener(DownloadPresenter.DownloadTask task) {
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
