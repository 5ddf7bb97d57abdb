/*
 * Sure button of the resource-string confirm dialog: it forwards the dialog to the
 * ConfirmListener's onSure and leaves dismissal to that listener.
 */
package com.netease.vopen.util;

import android.app.Dialog;
import android.view.View;

class ResourceTipSureClickListener implements View.OnClickListener {
    final ResourceTipDialogInitializer owner;
    final Dialog dialog;

    ResourceTipSureClickListener(ResourceTipDialogInitializer owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        // No null check here, so the listener supplied to showResourceConfirmDialog must be
        // non-null.
        owner.listener.onSure(dialog);
    }
}
