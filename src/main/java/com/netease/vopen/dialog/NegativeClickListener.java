/*
 * Click handler for the StoreSuccessDialog negative button. It forwards each tap to the dialog's
 * Callback.onNegative and does nothing while no callback is set.
 */
package com.netease.vopen.dialog;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {
    final StoreSuccessDialog dialog;

    NegativeClickListener(StoreSuccessDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.listener != null) {
            dialog.listener.onNegative();
        }
    }
}
