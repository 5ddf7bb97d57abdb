/*
 * Back button of the download settings screen; a click runs the activity's normal back-press
 * handling.
 */
package com.netease.vopen.activity;

import android.view.View;

class DownloadSettingBackClickListener implements View.OnClickListener {
  
  final DownloadSettingActivity activity;
  
  DownloadSettingBackClickListener(DownloadSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onBackPressed();
  }
}
