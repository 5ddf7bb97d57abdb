/*
 * Handles the dialog shown when the account is rejected. Confirming logs the user out, closes the
 * activity and dismisses the dialog, while cancelling does nothing.
 */
package com.netease.vopen.video.pay;

import android.app.Dialog;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.util.DialogTool;

class LogoutDialogListener implements DialogTool.ConfirmListener {
    final PayVideoActivity activity;

    LogoutDialogListener(PayVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure(Dialog dialog) {
        VopenApp.getInstance3().logout();
        activity.finish();
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {

    }
}
