/*
 * Confirm-dialog callbacks for the column audio detail screen: confirming runs the activity's back
 * handling and then dismisses the dialog, while cancelling does nothing.
 */
package com.netease.vopen.audio.column;

import android.app.Dialog;
import com.netease.vopen.util.DialogTool;

class DialogConfirmListener implements DialogTool.ConfirmListener {

    final ColumnAudioDetail activity;

    DialogConfirmListener(ColumnAudioDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onSure(Dialog dialog) {
        // Back handling runs first, so the dialog is still showing while it runs.
        activity.onBackPressed();
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {

    }
}
