/*
 * Handles the alert's sure button: it passes the dialog to the initializer's
 * ConfirmListener.onSure and does nothing when no listener was given; dismissing the dialog is
 * left to onSure.
 */
package com.netease.vopen.util;

import android.app.Dialog;
import android.view.View;

class AlertSureClickListener implements View.OnClickListener {
    final AlertDialogInitializer owner;
    final Dialog dialog;

    AlertSureClickListener(AlertDialogInitializer owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onSure(dialog);
        }
    }
}
