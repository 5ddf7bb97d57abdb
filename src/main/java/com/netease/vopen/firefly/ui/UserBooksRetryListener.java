/*
 * Retries loading the user's donated books from the loading view's retry, via fetchBookList, which
 * cancels any pending request first.
 */
package com.netease.vopen.firefly.ui;

import android.view.View;

class UserBooksRetryListener implements View.OnClickListener {
    private final UserBooksActivity activity;

    UserBooksRetryListener(UserBooksActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void onClick(View v) {
        activity.fetchBookList();
    }
}
