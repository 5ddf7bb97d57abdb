/*
 * Action button of the downloaded list; a click puts the activity into delete mode.
 */
package com.netease.vopen.activity;

import android.view.View;

class DownloadedActionClickListener implements View.OnClickListener {
  
  final DownloadedActivity activity;
  
  DownloadedActionClickListener(DownloadedActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.enterDeleteMode();
  }
}
