/*
 * Back button of the downloading list; a click runs the activity's back-press handling.
 */
package com.netease.vopen.activity;

import android.view.View;

class DownloadingBackClickListener implements View.OnClickListener {
  
  final DownloadingActivity activity;
  
  DownloadingBackClickListener(DownloadingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onBackPressed();
  }
}
