/*
 * Click handler that takes the downloading list out of delete mode by calling exitDeleteMode.
 */
package com.netease.vopen.activity;

import android.view.View;

class DownloadingStartClickListener implements View.OnClickListener {
  
  final DownloadingActivity activity;
  
  DownloadingStartClickListener(DownloadingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.exitDeleteMode();
  }
}
