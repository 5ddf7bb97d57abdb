/*
 * Handles the camera choice in the image source dialog. It starts camera capture with the dialog's
 * crop aspect and callback, which first requests camera permission, then dismisses the dialog.
 */
package com.netease.vopen.activity;

import android.app.Dialog;
import android.view.View;

class CameraOptionClickListener implements View.OnClickListener {
    final ImageSourceDialogListener parent;
    final Dialog dialog;

    CameraOptionClickListener(ImageSourceDialogListener parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        parent.activityRef.prepareCameraCapture(parent.cropAspect, parent.callbackName);
        dialog.dismiss();
    }
}
