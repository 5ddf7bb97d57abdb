/*
 * Confirm-dialog callback that deletes the one conversation picked by a long press and then
 * reloads the list. Cancelling just closes the dialog.
 */
package com.netease.vopen.im;

import android.app.Dialog;

import com.netease.vopen.db.message.MsgListDao;
import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.util.DialogTool;

class DeleteContactDialogListener implements DialogTool.ConfirmListener {
    final RecentContactLongClickListener parent;
    final int position;

    DeleteContactDialogListener(RecentContactLongClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onSure(Dialog dialog) {
        // The saved list position is one ahead of the adapter index, so position 1 reads adapter
        // entry 0. That message's user id selects what gets deleted.
        IMMessage msg = parent.fragment.adapter.getMessage(position - 1);
        MsgListDao.getInstance().deleteByUid(msg.getUid());
        parent.fragment.reloadConversations();
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
