/*
 * Answers the donate confirmation dialog. Confirming donates the chosen book by its id through the
 * listener's activity, while cancelling only closes the dialog.
 */
package com.netease.vopen.firefly.ui;

import android.app.Dialog;

import com.netease.vopen.firefly.beans.BookInfo;
import com.netease.vopen.util.DialogTool;

class DonateDialogCallback implements DialogTool.ConfirmListener {
    private final BooksDonateClickListener listener;
    private final BookInfo info;

    DonateDialogCallback(BooksDonateClickListener booksDonateClickListener, BookInfo bookInfo) {
        listener = booksDonateClickListener;
        info = bookInfo;
    }

    @Override
    public void onSure(Dialog dialog) {
        // The donation call is made before the dialog is dismissed.
        listener.activity.donateBook(info.id);
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
