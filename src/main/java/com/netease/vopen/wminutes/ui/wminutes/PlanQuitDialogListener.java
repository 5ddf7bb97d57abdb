/*
 * Confirm-dialog callbacks for quitting a plan. Confirming asks the activity, reached through the
 * long-click listener, to quit the stored plan id and then closes the dialog; cancelling only
 * closes it.
 */
package com.netease.vopen.wminutes.ui.wminutes;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

/**
 * 点击退出按钮时监听
 *
 */

class PlanQuitDialogListener implements DialogTool.ConfirmListener{
    final PlanLongClickListener outerListener;
    final int planId;

    PlanQuitDialogListener(PlanLongClickListener outerListener, int planId) {
        this.outerListener = outerListener;
        this.planId = planId;
    }

    @Override
    public void onSure(Dialog dialog) {
        outerListener.activity.quitPlan(planId);
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
