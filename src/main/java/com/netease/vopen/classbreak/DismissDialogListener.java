/*
 * Confirm listener whose two buttons both just close the dialog. Sure and cancel each dismiss it,
 * and neither callback uses the stored fragment.
 */
package com.netease.vopen.classbreak;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

class DismissDialogListener implements DialogTool.ConfirmListener {
    final HmClassBreakFragment fragment;

    DismissDialogListener(HmClassBreakFragment hmClassBreakFragment) {
        fragment = hmClassBreakFragment;
    }

    @Override
    public void onSure(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
