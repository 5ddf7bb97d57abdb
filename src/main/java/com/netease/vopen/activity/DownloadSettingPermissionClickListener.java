/*
 * Click handler that asks the download settings activity for SD card permission, passing a
 * callback that starts the scan if permission is granted.
 */
package com.netease.vopen.activity;

import android.view.View;

class DownloadSettingPermissionClickListener implements View.OnClickListener {
  
  final DownloadSettingActivity activity;
  
  DownloadSettingPermissionClickListener(DownloadSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.requestSDCardPermission(new DownloadSettingPermissionCallback(this));
  }
}
