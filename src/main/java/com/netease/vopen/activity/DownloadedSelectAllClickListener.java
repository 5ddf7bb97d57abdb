/*
 * Click handler that takes the downloaded list out of delete mode by calling exitDeleteMode on the
 * activity.
 */
package com.netease.vopen.activity;

import android.view.View;

class DownloadedSelectAllClickListener implements View.OnClickListener {

  final DownloadedActivity activity;

  DownloadedSelectAllClickListener(DownloadedActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.exitDeleteMode();
  }
}
