/*
 * Routes a tap on the reply tab to CommentSortTabs.onCommentTabClick, which restyles the tabs and
 * notifies the tab listener.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl.holder;

import android.view.View;

class CommentTabClickListener implements View.OnClickListener {
    final CommentSortTabs tabs;

    CommentTabClickListener(CommentSortTabs tabs) {
        this.tabs = tabs;
    }

    @Override
    public void onClick(View v) {
        tabs.onCommentTabClick();
    }
}
