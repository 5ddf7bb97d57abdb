/*
 * Handles the clear-all confirmation for the downloaded list. Confirming clears everything through
 * the fragment, and cancelling makes the adapter leave edit mode. Both paths dismiss the dialog.
 */
package com.netease.vopen.frag;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

class DownloadedDialogListener implements DialogTool.ConfirmListener {

    final DownloadedFrag fragment;

    DownloadedDialogListener(DownloadedFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSure(Dialog dialog) {
        fragment.clearAll();
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        fragment.adapter.exitEditMode();
        dialog.dismiss();
    }
}
