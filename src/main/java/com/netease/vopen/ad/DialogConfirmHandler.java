/*
 * Handles the two buttons of a dialog opened for the page: confirm sends an empty text reply to
 * the page's callback through the bridge's responder and closes the dialog, cancel only closes it.
 */
package com.netease.vopen.ad;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

class DialogConfirmHandler implements DialogTool.ConfirmListener {

    final VopenJSBridge bridge;
    final String cb;
    
    DialogConfirmHandler(VopenJSBridge jsBridge, String callback) {
        bridge = jsBridge;
        this.cb = callback;
    }

    @Override
    public void onSure(Dialog dialog) {
        bridge.responder.onText(cb, "");
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
