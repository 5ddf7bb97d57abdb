/*
 * Answers the store delete confirmation: confirming deletes the selected items, cancelling clears
 * the adapter selection, and both close the dialog.
 */
package com.netease.vopen.frag;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

class StoreDeleteDialogCallback implements DialogTool.ConfirmListener {
    final StoreFragment fragment;

    StoreDeleteDialogCallback(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSure(Dialog dialog) {
        fragment.deleteSelected();
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        // Clearing is needed because a long press selects the item before asking for confirmation.
        fragment.adapter.clearSelection();
        dialog.dismiss();
    }
}
