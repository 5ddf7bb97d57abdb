/*
 * Handles the dialog that confirms clearing all user messages. Confirming clears them in
 * MsgUsrFragment and closes the dialog; cancelling only closes it.
 */
package com.netease.vopen.frag;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

class MsgUsrClearListener implements DialogTool.ConfirmListener {

    final MsgUsrFragment msgUsrFragment;

    MsgUsrClearListener(MsgUsrFragment fragment) {
        msgUsrFragment = fragment;
    }

    @Override
    public void onSure(Dialog dialog) {
        msgUsrFragment.clearAll();
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
