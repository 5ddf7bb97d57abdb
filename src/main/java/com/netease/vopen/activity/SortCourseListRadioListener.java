/*
 * Maps the newest and hottest radio buttons to sort types 0 and 1 on SortCourseListActivity,
 * passing true as the second argument; any other checked id is ignored.
 */
package com.netease.vopen.activity;

import android.widget.RadioGroup;

import com.netease.vopen.R;

class SortCourseListRadioListener implements RadioGroup.OnCheckedChangeListener {
    final SortCourseListActivity activity;

    SortCourseListRadioListener(SortCourseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.newest_rb:
                this.activity.selectSortType(0, true);
                break;
            case R.id.hottest_rb:
                this.activity.selectSortType(1, true);
                break;
        }
    }
}
