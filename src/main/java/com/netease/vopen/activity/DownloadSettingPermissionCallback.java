/*
 * Starts the download scan after storage permission is granted. If the network is connected, it
 * disables the scan button, shows the progress view and the scanning status text, and starts a
 * ScanDownloadTask; if not, it shows a network error tip. A denial does nothing. It reaches the
 * activity through the click listener that created it.
 */
package com.netease.vopen.activity;

import android.os.Build;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;

class DownloadSettingPermissionCallback implements BasePermissionActivity.PermissionCallback {
  
  final DownloadSettingPermissionClickListener permissionClickListener;
  
  DownloadSettingPermissionCallback(DownloadSettingPermissionClickListener permissionClickListener) {
    this.permissionClickListener = permissionClickListener;
  }

  @Override
  public void granted() {
    if(permissionClickListener.activity.mApp.isNetworkConnected()) {
      // 开始扫描
      permissionClickListener.activity.scanButton.setEnabled(false);
      permissionClickListener.activity.scanProgressView.setVisibility(View.VISIBLE);
      permissionClickListener.activity.scanStatusText.setText(R.string.setting_download_scan_doing);

      // Versions above Honeycomb run the task on VopenApp's executor instead of AsyncTask's
      // default; Honeycomb and earlier use plain execute().
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
        // ScanDownloadTask is an inner class of the activity, so it has to be created through an
        // activity instance with the qualified new syntax.
        DownloadSettingActivity.ScanDownloadTask task = permissionClickListener.activity.new ScanDownloadTask();
        task.executeOnExecutor(VopenApp.getExecutor());
      } else {
        permissionClickListener.activity.new ScanDownloadTask().execute();
      }
    } else {
      permissionClickListener.activity.showTip(R.string.network_error);
    }
  }
  
  @Override
  public void ungranted() {}
}
