package com.netease.vopen.activity;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;
import com.netease.vopen.analytics2.AnalyticsHelper;

/**
 * Answers the play-record delete confirmation dialog: confirming tracks an event and deletes the
 * selected records, and cancelling clears the selection. Both paths close the dialog.
 */
class MyPlayRecordDeleteDialogListener implements DialogTool.ConfirmListener {
    final MyPlayRecordActivity activity;

    MyPlayRecordDeleteDialogListener(MyPlayRecordActivity fa){
        this.activity = fa;
    }

    @Override
    public void onSure(Dialog dialog) {

        AnalyticsHelper.trackEvent(activity, "mmph_delete_click", null);

        activity.deleteSelected();
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        // Clearing here undoes the single-row selection that a long press makes before asking for
        // confirmation.
        activity.adapter.clearSelection();
        dialog.dismiss();
    }
}
