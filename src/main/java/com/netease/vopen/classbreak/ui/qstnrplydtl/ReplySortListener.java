/*
 * Passes sort choices to doReplySort, 1 for time order and 0 for hot order, matching
 * ReplyOrderListener so either sort holder gives the same result.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import com.netease.vopen.classbreak.ui.qstndtl.detail.SortHolder;

class ReplySortListener implements SortHolder.SortListener {
    final QstnRplyDtlActivity activity;

    ReplySortListener(QstnRplyDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSelected() {
        this.activity.doReplySort(1);
    }

    @Override
    public void onHotSelected() {
        this.activity.doReplySort(0);
    }
}
