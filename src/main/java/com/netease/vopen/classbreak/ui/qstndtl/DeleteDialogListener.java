/*
 * Confirm dialog for deleting the question. Confirming closes the dialog and starts the deletion
 * on the screen, while cancelling just closes it.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

/**
 * 删除确认框
 */
class DeleteDialogListener implements DialogTool.ConfirmListener {
    final QstnDtlActivity activity;

    DeleteDialogListener(QstnDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure(Dialog dialog) {
        dialog.dismiss();
        activity.deleteQuestion();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
