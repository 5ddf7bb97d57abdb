/*
 * Handles the delete confirmation on the downloading list. Confirming deletes the selected items
 * and logs an event, while cancelling clears the selection and restarts the download service. Both
 * paths reset the hasSelection flag on the hosting DownloadingActivity and dismiss the dialog. The
 * fragment must therefore be attached to that activity type.
 */
package com.netease.vopen.frag;

import android.app.Dialog;

import com.netease.vopen.activity.DownloadingActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.util.DialogTool;
import com.netease.vopen.analytics2.AnalyticsHelper;

class DownloadingDeleteDialogListener implements DialogTool.ConfirmListener {

    final DownloadingFrag fragment;

    DownloadingDeleteDialogListener(DownloadingFrag fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onSure(Dialog dialog) {
        fragment.deleteSelected();
        AnalyticsHelper.trackEvent(fragment.getActivity(),"mclp_delete_click", null);
        ((DownloadingActivity) fragment.getActivity()).hasSelection = false;
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        fragment.adapter.clearSelection();
        ((DownloadingActivity) fragment.getActivity()).hasSelection = false;
        // This restarts the download service, which DownloadingItemLongClickListener pauses when a
        // long press enters edit mode.
        VopenApp.getInstance3().startDownloadService();
        dialog.dismiss();
    }
}
