/*
 * Handles the dialog for uploading over mobile data: confirming allows it and starts the upload,
 * while cancelling closes the dialog and logs an event.
 */
package com.netease.vopen.frag;

import android.app.Dialog;

import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.util.DialogTool;

class UploadBackgroundDialogListener implements DialogTool.ConfirmListener {

    final UploadPreviewFragment f;

    UploadBackgroundDialogListener(UploadPreviewFragment f) {
        this.f = f;
    }

    @Override
    public void onSure(Dialog dialog) {
        // allowMobileData is set before startUpload because the network-change handler resets the
        // upload while this flag is false on a mobile connection.
        f.allowMobileData = true;
        f.startUpload();
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
        AnalyticsHelper.trackEvent(VopenApp.appContext, "uvp_cancel01_click", null);
    }
}
