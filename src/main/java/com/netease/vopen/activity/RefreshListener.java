/*
 * Pull-to-refresh listener that reloads from the first page with loadData(true): the cursor is
 * sent empty and the response replaces the current rows.
 */
package com.netease.vopen.activity;

import android.widget.ListView;

import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final BaseRefreshListActivity activity;

    RefreshListener(BaseRefreshListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadData(true);
    }
}
