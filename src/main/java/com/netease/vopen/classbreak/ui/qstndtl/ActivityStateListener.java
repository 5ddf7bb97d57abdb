/*
 * Relays the sort bar's choices to the question screen: choosing by time sorts by newest, and
 * choosing hot sorts by hot.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import com.netease.vopen.classbreak.ui.qstndtl.detail.SortHolder;

class ActivityStateListener implements SortHolder.SortListener {
    final QstnDtlActivity activity;

    ActivityStateListener(QstnDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSelected() {
        activity.sortByNewest();
    }

    @Override
    public void onHotSelected() {
        activity.sortByHot();
    }
}
