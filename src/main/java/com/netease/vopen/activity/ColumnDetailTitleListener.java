/*
 * Copies page titles reported by the web video client into the column detail activity's title.
 */
package com.netease.vopen.activity;

import android.text.TextUtils;

import com.netease.vopen.view.webvideo.WebVideoClient.WebVideoListener;

class ColumnDetailTitleListener implements
    WebVideoListener {
  
  final ColumnDetailActivity activity;
  
  ColumnDetailTitleListener(ColumnDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceivedTitle(String title) {
    // Null or empty titles are skipped, so the current title text stays rather than going blank.
    if(!TextUtils.isEmpty(title)) {
      activity.setTitleText(title);
    }
  }
}
