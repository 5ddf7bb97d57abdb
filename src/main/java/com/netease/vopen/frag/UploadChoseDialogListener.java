/*
 * Handles the dialog on the upload chooser: confirming shows the video picker and sets uploadState
 * back to 0 before closing, while cancelling only closes the dialog.
 */
package com.netease.vopen.frag;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

class UploadChoseDialogListener implements DialogTool.ConfirmListener {

    final UploadChoseFragment f;

    UploadChoseDialogListener(UploadChoseFragment f) {
        this.f = f;
    }

    @Override
    public void onSure(Dialog dialog) {
        f.showPicker();
        f.uploadState = 0;
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
