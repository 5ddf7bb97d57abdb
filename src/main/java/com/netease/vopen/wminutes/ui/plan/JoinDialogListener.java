/*
 * Handles the two buttons of a confirm dialog for the activity. Confirming only dismisses it;
 * cancelling dismisses it and then asks the activity to load share info.
 */
package com.netease.vopen.wminutes.ui.plan;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

class JoinDialogListener implements DialogTool.ConfirmListener{
    final PlanDetailActivity activity;

    JoinDialogListener(PlanDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
        activity.loadShareInfo();
    }
}
