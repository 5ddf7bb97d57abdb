/*
 * Turns a tap on a book into a donation confirmation dialog, only for books whose status equals 1.
 * Confirming hands the book to DonateDialogCallback, which asks the activity to donate it.
 */
package com.netease.vopen.firefly.ui;

import com.netease.vopen.R;
import com.netease.vopen.firefly.adapter.BookDonateAdapter;
import com.netease.vopen.firefly.beans.BookInfo;
import com.netease.vopen.util.DialogTool;

/**
 * 图书捐赠项点击
 *
 */

class BooksDonateClickListener implements BookDonateAdapter.OnBookClickListener {

    /**
     * Package-visible so DonateDialogCallback can reach the activity's donateBook method.
     */
    final BooksDonateActivity activity;

    BooksDonateClickListener(BooksDonateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBookClick(final BookInfo bookInfo) {
        // A book with any other status ignores the tap.
        if (bookInfo.status != 1) {
            return;
        }

        DialogTool.showConfirmDialog(activity, null, activity.getString(R.string.firefly_plan_book_donate_tip_title, bookInfo.donorObject, bookInfo.bookName), activity.getString(R.string.firefly_plan_book_donate_tip_sure), activity.getString(R.string.firefly_plan_book_donate_tip_cancel),
                new DonateDialogCallback(this, bookInfo));
    }
}
