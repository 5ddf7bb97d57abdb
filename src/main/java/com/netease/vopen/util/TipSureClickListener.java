/*
 * Sure button of the two-button tip dialog: it forwards the dialog to the ConfirmListener's onSure
 * and leaves dismissal to that listener.
 */
package com.netease.vopen.util;

import android.app.Dialog;
import android.view.View;

class TipSureClickListener implements View.OnClickListener {
    final TipDialogInitializer owner;
    final Dialog dialog;

    TipSureClickListener(TipDialogInitializer owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dereferenced without a null check, so the listener given to the confirm helpers must be
        // non-null.
        owner.listener.onSure(dialog);
    }
}
