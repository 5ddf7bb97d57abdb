/*
 * Handles the web page's exit confirmation. Confirming dismisses the dialog and runs the
 * activity's onBack, while cancelling only dismisses it, so the page stays open.
 */
package com.netease.vopen.activity;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

class ExitDialogListener implements DialogTool.ConfirmListener {
    final BaseWebActivity activity;

    ExitDialogListener(BaseWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure(Dialog dialog) {
        dialog.dismiss();
        activity.onBack();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
