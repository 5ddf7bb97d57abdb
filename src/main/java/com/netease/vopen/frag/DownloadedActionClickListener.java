/*
 * On click, asks the downloaded-courses fragment to show its delete confirmation.
 */
package com.netease.vopen.frag;

import android.view.View;

class DownloadedActionClickListener implements View.OnClickListener {
  final DownloadedFrag fragment;

  DownloadedActionClickListener(DownloadedFrag frag) {
    this.fragment = frag;
  }

  @Override
  public void onClick(View v) {
    fragment.showDeleteConfirm();
  }
}
