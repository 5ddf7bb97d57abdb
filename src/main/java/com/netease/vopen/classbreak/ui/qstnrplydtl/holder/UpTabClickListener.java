/*
 * Routes a tap on the vote tab to CommentSortTabs.onUpTabClick, which restyles the tabs and
 * notifies the tab listener.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl.holder;

import android.view.View;

class UpTabClickListener implements View.OnClickListener {
    final CommentSortTabs tabs;

    UpTabClickListener(CommentSortTabs tabs) {
        this.tabs = tabs;
    }

    @Override
    public void onClick(View v) {
        tabs.onUpTabClick();
    }
}
