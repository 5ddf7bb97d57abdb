/*
 * Handles the dialog for abandoning an upload: confirming resets the fragment's upload and hides
 * its progress, while cancelling only closes the dialog.
 */
package com.netease.vopen.frag;

import android.app.Dialog;

import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.util.DialogTool;

class UploadAbortDialogListener implements DialogTool.ConfirmListener {

    final UploadPreviewFragment f;

    UploadAbortDialogListener(UploadPreviewFragment f) {
        this.f = f;
    }

    @Override
    public void onSure(Dialog dialog) {
        // Setting state to 0 makes the network-change and upload-error handlers ignore later
        // events, because they act only in state 1.
        f.state = 0;
        f.resetUpload();
        f.setProgressVisible(false);
        dialog.dismiss();
        AnalyticsHelper.trackEvent(VopenApp.appContext, "uvp_cancel04_click", null);
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
