/*
 * Select-all button acts as a toggle: when every item is already selected it clears the selection,
 * otherwise it selects all; with zero items, 0 == 0, so it clears.
 */
package com.netease.vopen.frag;

import android.view.View;

class CourseDownloadedSelectAllClickListener implements View.OnClickListener {
  final CourseDownloadedFrag fragment;

  CourseDownloadedSelectAllClickListener(CourseDownloadedFrag frag) {
    this.fragment = frag;
  }

  @Override
  public void onClick(View v) {
    if (fragment.adapter.getSelectedCount() == fragment.adapter.getCount()) {
      fragment.adapter.clearSelection();
    } else {
      fragment.adapter.selectAll();
    }
  }
}
