/*
 * Pull-to-refresh hook for the exchange record list: a pull calls loadRecords(true), the same
 * loader the load-more listener calls with false.
 */
package com.netease.vopen.activity;

import android.widget.ListView;

import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

class ExchangeRecordRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

  final ExchangeRecordActivity activity;

  ExchangeRecordRefreshListener(ExchangeRecordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
    activity.loadRecords(true);
  }
}
