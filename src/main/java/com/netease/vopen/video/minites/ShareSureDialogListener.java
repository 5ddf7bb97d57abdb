/*
 * Confirm handler for the share-success dialog. Confirming posts a PlanUnlockEvent for the
 * unlocked pid on the default EventBus, reloads the activity's data and dismisses the dialog;
 * cancel does nothing here.
 */
package com.netease.vopen.video.minites;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;
import com.netease.vopen.wminutes.ui.content.catalog.PlanUnlockEvent;

class ShareSureDialogListener implements DialogTool.ConfirmListener {
    final ShareSuccessListener parent;
    final int pid;

    ShareSureDialogListener(final ShareSuccessListener shareSuccessListener, final int pid) {
        this.parent = shareSuccessListener;
        this.pid = pid;
    }

    @Override
    public void onSure(Dialog dialog) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new PlanUnlockEvent(this.pid));
        this.parent.activity.loadData();
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {

    }
}
