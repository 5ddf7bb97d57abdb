/*
 * Pull-to-refresh handler that asks the screen to load the question detail again with reload set
 * to true.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import android.widget.ListView;

import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final QstnDtlActivity activity;

    PullRefreshListener(QstnDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadDetail(true);
    }
}
