/*
 * Click handler tied to one book; it passes clicks on that book's view to the listener held by the
 * adapter.
 */
package com.netease.vopen.firefly.adapter;

import android.view.View;

import com.netease.vopen.firefly.beans.BookInfo;

class BookClickListener implements View.OnClickListener {
    final MyBookAdapter adapter;
    final BookInfo book;

    BookClickListener(MyBookAdapter adapter, BookInfo book) {
        this.adapter = adapter;
        this.book = book;
    }

    @Override
    public void onClick(View v) {
        // The adapter's listener may be unset, and then the click is dropped.
        if(adapter.listener != null)
        {
            adapter.listener.onBookClick(book);
        }
    }
}
