/*
 * Delete button of the downloading list: a click puts the activity into delete mode, then records
 * a clp_delete_click analytics event with no extra data.
 */
package com.netease.vopen.activity;

import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;

class DownloadingDeleteClickListener implements View.OnClickListener {
  
  final DownloadingActivity activity;
  
  DownloadingDeleteClickListener(DownloadingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.enterDeleteMode();
    AnalyticsHelper.trackEvent(activity, "clp_delete_click", null);
  }
}
