/*
 * Confirm listener for a DialogTool dialog. Confirming first runs the activity's back handling and
 * then dismisses the dialog; cancelling does nothing.
 */
package com.netease.vopen.activity;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

class ColumnDialogListener implements DialogTool.ConfirmListener {
    final ColumnArticleActivity activity;

    ColumnDialogListener(ColumnArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure(Dialog dialog) {
        activity.onBackPressed();
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
    }
}
