/*
 * Handles the album choice in the image source dialog. It starts a gallery pick using the dialog's
 * stored crop aspect and callback name, then dismisses the dialog.
 */
package com.netease.vopen.activity;

import android.app.Dialog;
import android.view.View;

class AlbumOptionClickListener implements View.OnClickListener {
    final ImageSourceDialogListener parent;
    final Dialog dialog;

    AlbumOptionClickListener(ImageSourceDialogListener parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        parent.activityRef.pickGalleryImage(parent.cropAspect, parent.callbackName);
        dialog.dismiss();
    }
}
