/*
 * Confirming the share-success dialog dismisses it and calls onJoinSuccess on the activity reached
 * through the stored ShareResultListener; cancelling does nothing.
 */
package com.netease.vopen.wminutes.ui.plan;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

class ShareSuccessDialogListener implements DialogTool.ConfirmListener {
    final ShareResultListener listener;

    ShareSuccessDialogListener(ShareResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSure(Dialog dialog) {
        dialog.dismiss();
        listener.activity.onJoinSuccess();
    }

    @Override
    public void onCancel(Dialog dialog) {
    }
}
