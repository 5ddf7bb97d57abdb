/*
 * Select-all toggle for courses: it compares the selected count with getTotalItemCount, clearing
 * when they match and selecting all otherwise, so zero items just clears.
 */
package com.netease.vopen.frag;

import android.view.View;

class DownloadedSelectAllClickListener implements View.OnClickListener {
  final DownloadedFrag fragment;

  DownloadedSelectAllClickListener(DownloadedFrag frag) {
    this.fragment = frag;
  }
  @Override
  public void onClick(View v) {
    if (fragment.adapter.getSelectedCount() == fragment.adapter.getTotalItemCount()) {
      fragment.adapter.clearSelected();
    } else {
      fragment.adapter.selectAll();
    }
  }
}
