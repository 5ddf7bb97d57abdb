/*
 * On click, asks the downloaded-episodes fragment to show its delete confirmation.
 */
package com.netease.vopen.frag;

import android.view.View;

class CourseDownloadedActionClickListener implements View.OnClickListener {
  final CourseDownloadedFrag fragment;

  CourseDownloadedActionClickListener(CourseDownloadedFrag frag) {
    this.fragment = frag;
  }

  @Override
  public void onClick(View v) {
    fragment.showDeleteConfirm();
  }
}
