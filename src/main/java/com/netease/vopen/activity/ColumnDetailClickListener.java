/*
 * Reload handler for the column detail screen: a click shows the loading view, cancels request 201
 * for the activity, and requests the column detail again for the activity's columnId.
 */
package com.netease.vopen.activity;

import android.view.View;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetworkManager;

class ColumnDetailClickListener implements View.OnClickListener {
  
  final ColumnDetailActivity activity;
  
  ColumnDetailClickListener(ColumnDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.loadingView.showLoading();
    NetworkManager.getInstance().cancelRequest(activity, 201);
    // The same id 201 is used for the cancel and for the new request, and the URL is built by
    // putting columnId into the COLUMN_DETAIL_URL format string.
    NetworkManager.getInstance().request(activity, 201, null, String.format(ApiUrls.COLUMN_DETAIL_URL, activity.columnId));
  }
}
