/*
 * Callback for the store-success dialog: both buttons dismiss it first. The positive button then
 * starts the login screen from the AudioDetail, with a second argument of 2, 3 or 4 for types 1, 2
 * and 3; any other type only dismisses. The negative button does nothing beyond dismissing for
 * every type.
 */
package com.netease.vopen.audio;

import com.netease.vopen.dialog.StoreSuccessDialog;
import com.netease.vopen.login.LoginActivity;

class StoreDialogListener implements StoreSuccessDialog.Callback {
    final AudioDetail detail;
    final StoreSuccessDialog dialog;
    final int type;

    StoreDialogListener(AudioDetail detail, StoreSuccessDialog dialog, int type) {
        this.detail = detail;
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public void onPositive() {
        dialog.dismiss();
        switch (type) {
            case 1:
                LoginActivity.start(detail, 2, 0);
                break;
            case 2:
                LoginActivity.start(detail, 3, 0);
                break;
            case 3:
                LoginActivity.start(detail, 4, 0);
                break;
        }
    }

    @Override
    public void onNegative() {
        dialog.dismiss();
        switch (type) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
        }
    }
}
