/*
 * Passes time and hot sort choices from the holder's CommentSortTabs on to the loading listener
 * set on CommentHolder. The listener is looked up at each call, and the event is dropped while
 * none is set.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl.holder;

import com.netease.vopen.classbreak.ui.qstndtl.detail.SortHolder;

class CommentLoadingForwarder implements SortHolder.SortListener {
    final CommentHolder holder;

    CommentLoadingForwarder(CommentHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onTimeSelected() {
        if (holder.loadingListener != null) {
            holder.loadingListener.onTimeSelected();
        }
    }

    @Override
    public void onHotSelected() {
        if (holder.loadingListener != null) {
            holder.loadingListener.onHotSelected();
        }
    }
}
