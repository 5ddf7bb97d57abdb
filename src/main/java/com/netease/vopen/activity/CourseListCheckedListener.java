/*
 * Maps the course list's two radio buttons to tab indexes: the newest button selects tab 0 and the
 * hottest button selects tab 1.
 */
package com.netease.vopen.activity;

import android.widget.RadioGroup;

import com.netease.vopen.R;

class CourseListCheckedListener implements RadioGroup.OnCheckedChangeListener {

  final CourseListActivity activity;

  CourseListCheckedListener(CourseListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(RadioGroup radioGroup, int id) {
    // Any other id, including the -1 that RadioGroup reports when the check is cleared, leaves the
    // tab unchanged.
    switch (id) {
      case R.id.newest_rb:
        activity.selectTab(0);
        break;
      case R.id.hottest_rb:
        activity.selectTab(1);
        break;
    }
  }
}
