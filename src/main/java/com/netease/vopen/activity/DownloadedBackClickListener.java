/*
 * Back button of the downloaded list; a click runs the activity's back-press handling.
 */
package com.netease.vopen.activity;

import android.view.View;

class DownloadedBackClickListener implements View.OnClickListener {
  
  final DownloadedActivity activity;
  
  DownloadedBackClickListener(DownloadedActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onBackPressed();
  }
}
