/*
 * Confirm handler for the low storage dialog shown after a save; confirming only dismisses the
 * dialog and cancelling does nothing.
 */
package com.netease.vopen.wminutes;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

class SpaceDialogCallback implements DialogTool.ConfirmListener {
    final PlanDownloadManager.SaveDownloadTask task;

    SpaceDialogCallback(PlanDownloadManager.SaveDownloadTask task) {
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
