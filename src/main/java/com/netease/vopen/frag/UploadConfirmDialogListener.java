/*
 * Handles the dialog that starts an upload: the sure button calls startUpload on the preview
 * fragment and then dismisses, while cancel only dismisses.
 */
package com.netease.vopen.frag;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

class UploadConfirmDialogListener implements DialogTool.ConfirmListener {

    final UploadPreviewFragment f;

    UploadConfirmDialogListener(UploadPreviewFragment f) {
        this.f = f;
    }

    @Override
    public void onSure(Dialog dialog) {
        f.startUpload();
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
