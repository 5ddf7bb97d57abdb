/*
 * Confirm callback for a dialog raised by the save-space task: confirming only dismisses the
 * dialog and cancelling does nothing.
 */
package com.netease.vopen.audio.fragment;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

class DialogCallbackAdapter implements DialogTool.ConfirmListener {
    final SelectDownloadFrag.SaveSpaceTask owner;

    DialogCallbackAdapter(SelectDownloadFrag.SaveSpaceTask owner) {
        this.owner = owner;
    }

    @Override
    public void onSure(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {

    }
}
