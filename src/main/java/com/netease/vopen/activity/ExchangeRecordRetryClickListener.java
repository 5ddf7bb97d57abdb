/*
 * Retry handler for the exchange record screen: it shows the loading view again and reloads
 * records with the same true flag that pull-to-refresh uses.
 */
package com.netease.vopen.activity;

import android.view.View;

class ExchangeRecordRetryClickListener implements View.OnClickListener {

  final ExchangeRecordActivity activity;

  ExchangeRecordRetryClickListener(ExchangeRecordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.loadingView.showLoading();
    activity.loadRecords(true);
  }
}
