/*
 * Handles the dialog that confirms deleting one user message. Confirming deletes the stored entry
 * through MsgUsrFragment and closes the dialog; cancelling only closes it.
 */
package com.netease.vopen.frag;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

class MsgUsrDeleteDialogListener implements DialogTool.ConfirmListener {

    final MsgUsrFragment msgUsrFragment;
    /**
     * Fixed when the dialog is built and passed unchanged to deleteMessage.
     */
    final int position;

    MsgUsrDeleteDialogListener(MsgUsrFragment fragment, int pos) {
        msgUsrFragment = fragment;
        position = pos;
    }

    @Override
    public void onSure(Dialog dialog) {
        msgUsrFragment.deleteMessage(position);
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
