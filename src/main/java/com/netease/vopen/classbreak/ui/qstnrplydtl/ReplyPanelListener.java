/*
 * Uses the same mapping as ReplyActionsListener: selecting the comment tab calls switchToHotTab
 * and selecting the up tab calls switchToReplyTab, with no state of its own beyond the activity.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import com.netease.vopen.classbreak.ui.qstnrplydtl.holder.CommentSortTabs;

class ReplyPanelListener implements CommentSortTabs.SortTabListener {
    final QstnRplyDtlActivity activity;

    ReplyPanelListener(QstnRplyDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCommentTabSelected() {
        this.activity.switchToHotTab();
    }

    @Override
    public void onUpTabSelected() {
        this.activity.switchToReplyTab();
    }
}
