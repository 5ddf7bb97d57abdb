/*
 * Passes time and hot sort choices from the SortHolder on to the loading listener set on
 * CommentSortTabs, reading it at each call. The events are dropped while no listener is set.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl.holder;

import com.netease.vopen.classbreak.ui.qstndtl.detail.SortHolder;

class SortTabLoadingForwarder implements SortHolder.SortListener {
    final CommentSortTabs holder;

    SortTabLoadingForwarder(CommentSortTabs holder) {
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
