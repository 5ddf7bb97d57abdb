/*
 * When the list asks for more rows, tab 0 loads the next page through requestPagedReplies and any
 * other tab continues with requestCursorReplies.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

class ReplyLoadMoreListener implements PullToRefreshListView.OnMoreListener {
    final QstnRplyDtlActivity activity;

    ReplyLoadMoreListener(QstnRplyDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMoreListener() {
        if (this.activity.currentTab == 0) {
            this.activity.requestPagedReplies();
        } else {
            this.activity.requestCursorReplies();
        }
    }
}
