/*
 * Handles another cancel prompt: the sure button dismisses the dialog and logs uvp_cancel02_click,
 * while the cancel button restarts the upload through startUpload before dismissing.
 */
package com.netease.vopen.frag;

import android.app.Dialog;

import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.util.DialogTool;

class UploadCancelDialogListener implements DialogTool.ConfirmListener {

    final UploadPreviewFragment f;

    UploadCancelDialogListener(UploadPreviewFragment f) {
        this.f = f;
    }

    @Override
    public void onSure(Dialog dialog) {
        dialog.dismiss();
        AnalyticsHelper.trackEvent(VopenApp.appContext, "uvp_cancel02_click", null);
    }

    @Override
    public void onCancel(Dialog dialog) {
        f.startUpload();
        dialog.dismiss();
    }
}
