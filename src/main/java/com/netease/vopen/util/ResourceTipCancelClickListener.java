/*
 * Cancel button of the resource-string confirm dialog: it forwards the dialog to the
 * ConfirmListener's onCancel, which decides whether to dismiss it.
 */
package com.netease.vopen.util;

import android.app.Dialog;
import android.view.View;

class ResourceTipCancelClickListener implements View.OnClickListener {
    final ResourceTipDialogInitializer owner;
    final Dialog dialog;

    ResourceTipCancelClickListener(ResourceTipDialogInitializer owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The listener is dereferenced without a null check, so showResourceConfirmDialog needs a
        // non-null ConfirmListener.
        owner.listener.onCancel(dialog);
    }
}
