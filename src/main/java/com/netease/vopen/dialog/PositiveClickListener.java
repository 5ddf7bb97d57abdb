/*
 * Click handler for the StoreSuccessDialog positive button. It forwards each tap to the dialog's
 * Callback.onPositive and does nothing while no callback is set.
 */
package com.netease.vopen.dialog;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {
    final StoreSuccessDialog dialog;

    PositiveClickListener(StoreSuccessDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.listener != null) {
            dialog.listener.onPositive();
        }
    }
}
