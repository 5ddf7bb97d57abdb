/*
 * Requests the donation certificate for a tapped book in the user's own list, passing the book's
 * id to UserBooksActivity.fetchCertificate.
 */
package com.netease.vopen.firefly.ui;

import com.netease.vopen.firefly.adapter.MyBookAdapter;
import com.netease.vopen.firefly.beans.BookInfo;

/**
 * 捐赠项点击
 *
 */
class DonateItemClickListener implements MyBookAdapter.OnBookClickListener {

    private final UserBooksActivity activity;

    DonateItemClickListener(UserBooksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBookClick(BookInfo bookInfo) {
        activity.fetchCertificate(bookInfo.id);
    }
}
