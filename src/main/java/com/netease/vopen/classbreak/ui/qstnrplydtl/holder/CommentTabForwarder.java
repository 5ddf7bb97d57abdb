/*
 * Relays reply-tab and vote-tab choices from CommentSortTabs to the sort listener set on
 * CommentHolder, reading it when each event fires. The event is dropped while no listener is set.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl.holder;

class CommentTabForwarder implements CommentSortTabs.SortTabListener {
    final CommentHolder holder;

    CommentTabForwarder(CommentHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onCommentTabSelected() {
        if (holder.sortListener != null) {
            holder.sortListener.onCommentTabSelected();
        }
    }

    @Override
    public void onUpTabSelected() {
        if (holder.sortListener != null) {
            holder.sortListener.onUpTabSelected();
        }
    }
}
