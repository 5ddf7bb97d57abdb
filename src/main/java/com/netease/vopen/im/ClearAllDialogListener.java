/*
 * Confirm-dialog callback for clearing every recent conversation. Confirming wipes the message
 * list store, reloads the fragment's conversations, then closes the dialog. Cancelling only closes
 * it.
 */
package com.netease.vopen.im;

import android.app.Dialog;

import com.netease.vopen.db.message.MsgListDao;
import com.netease.vopen.util.DialogTool;

class ClearAllDialogListener implements DialogTool.ConfirmListener {
    final RecentContactsFragment fragment;

    ClearAllDialogListener(RecentContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSure(Dialog dialog) {
        MsgListDao.getInstance().clearAll();
        fragment.reloadConversations();
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
