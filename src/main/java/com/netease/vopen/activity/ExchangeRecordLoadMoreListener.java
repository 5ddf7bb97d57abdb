/*
 * Load-more hook for the exchange record list: reaching the end calls the activity's loadRecords
 * with false, where pull-to-refresh passes true.
 */
package com.netease.vopen.activity;

import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

class ExchangeRecordLoadMoreListener implements PullToRefreshListView.OnLoadMoreListener {

  final ExchangeRecordActivity activity;

  ExchangeRecordLoadMoreListener(ExchangeRecordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onMoreListener() {
    activity.loadRecords(false);
  }
}
