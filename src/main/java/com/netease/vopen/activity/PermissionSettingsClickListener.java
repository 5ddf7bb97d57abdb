/*
 * Positive button of the permission dialog: opens the system details screen for this app's package
 * and starts it for a result with the denied request's code, so onActivityResult can repeat that
 * request on return.
 */
package com.netease.vopen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

class PermissionSettingsClickListener implements DialogInterface.OnClickListener {
  final BasePermissionActivity activity;
  final int requestCode;

  PermissionSettingsClickListener(BasePermissionActivity activity, int requestCode) {
    this.activity = activity;
    this.requestCode = requestCode;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
    intent.setData(uri);
    activity.startActivityForResult(intent, requestCode);
  }
}
