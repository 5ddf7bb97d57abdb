/*
 * Confirm-dialog listener for a SpaceCheckTask: confirming only dismisses the dialog, and
 * cancelling runs no code here.
 */
package com.netease.vopen.frag;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

class DownloadDialogCallback implements DialogTool.ConfirmListener {
    final SelectDownloadFrag.SpaceCheckTask holder;

    DownloadDialogCallback(SelectDownloadFrag.SpaceCheckTask holder) {
        this.holder = holder;
    }

    @Override
    public void onSure(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
    }
}
