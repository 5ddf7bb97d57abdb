/*
 * Handles the dialog for stopping an upload: the sure button resets the upload and finishes the
 * upload activity with result 3 before dismissing, while cancel only dismisses.
 */
package com.netease.vopen.frag;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

class UploadStopDialogListener implements DialogTool.ConfirmListener {

    final UploadPreviewFragment f;

    UploadStopDialogListener(UploadPreviewFragment f) {
        this.f = f;
    }

    @Override
    public void onSure(Dialog dialog) {
        f.resetUpload();
        f.uploadActivity.finishWithResult(3);
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
