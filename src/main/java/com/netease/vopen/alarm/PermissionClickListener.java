/*
 * Handles the OK button of the share prompt dialog by asking the alarm alert activity for SD card
 * permission. It keeps the dialog so the callback can dismiss it once permission is granted.
 */
package com.netease.vopen.alarm;

import android.app.Dialog;
import android.view.View;

class PermissionClickListener implements View.OnClickListener {
    final AlarmPromptDialogListener promptListener;
    final Dialog dialog;

    PermissionClickListener(AlarmPromptDialogListener promptListener, Dialog dialog) {
        this.promptListener = promptListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        promptListener.activity.requestSDCardPermission(new SharePermissionCallback(this));
    }
}
