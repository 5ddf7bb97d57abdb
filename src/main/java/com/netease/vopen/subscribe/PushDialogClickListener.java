/*
 * Dismisses the push hint dialog when its single button is pressed and does nothing else.
 */
package com.netease.vopen.subscribe;

import android.app.Dialog;
import android.view.View;

class PushDialogClickListener implements View.OnClickListener {
    final PushDialogBinder owner;
    final Dialog dialog;

    PushDialogClickListener(PushDialogBinder owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
