/*
 * Tracks whether the chat list is scrolled to its end. Every scroll update sets the fragment's
 * atBottom flag. Coming to rest with the last row visible also clears the unread count and hides
 * the new-message tip.
 */
package com.netease.vopen.im;

import android.view.View;
import android.widget.AbsListView;

class MessageScrollListener implements AbsListView.OnScrollListener {
    final MessageFragment fragment;

    MessageScrollListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                // to bottom
                fragment.unreadCount = 0;
                fragment.newMessageTip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first visible 10 plus 5 visible equals 15 total, so the last row is on
        // screen.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            fragment.atBottom = true;
        } else {
            fragment.atBottom = false;
        }
    }
}
