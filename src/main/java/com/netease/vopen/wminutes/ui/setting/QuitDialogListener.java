/*
 * Listens to the quit-plan dialog: onSure only closes the dialog, while onCancel closes it and
 * then asks the activity to send the quit-plan request.
 */
package com.netease.vopen.wminutes.ui.setting;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

/**
 * 退出计划提示对话框的监听器
 */
class QuitDialogListener implements DialogTool.ConfirmListener {

    final PlanSettingActivity activity;

    QuitDialogListener(PlanSettingActivity act) {
        activity = act;
    }

    @Override
    public void onSure(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        // the quit button is passed as the dialog's cancel button
        dialog.dismiss();
        activity.requestQuitPlan();
    }
}
