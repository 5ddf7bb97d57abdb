/*
 * Confirm-dialog callbacks for the preview. Confirming passes action 3 to the upload activity.
 * Either choice closes the dialog.
 */
package com.netease.vopen.frag;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

class PreviewPlayDialogListener implements DialogTool.ConfirmListener {

    final PreviewPlayFragment	fragment;

    PreviewPlayDialogListener(PreviewPlayFragment f) {
        fragment = f;
    }

    @Override
    public void onSure(Dialog d) {
        fragment.uploadActivity.performAction(3);
        d.dismiss();
    }

    @Override
    public void onCancel(Dialog d) {
        d.dismiss();
    }
}
