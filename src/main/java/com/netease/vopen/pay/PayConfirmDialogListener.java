/*
 * Receives the confirm dialog's buttons for one pay click. One button only dismisses; the other
 * calls payWithSelection with the listener's wallet snapshot and then dismisses.
 */
package com.netease.vopen.pay;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

class PayConfirmDialogListener implements DialogTool.ConfirmListener {
    final PayConfirmClickListener clickListener;

    PayConfirmDialogListener(PayConfirmClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSure(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        clickListener.activity.payWithSelection(clickListener.bean);
        dialog.dismiss();
    }
}
