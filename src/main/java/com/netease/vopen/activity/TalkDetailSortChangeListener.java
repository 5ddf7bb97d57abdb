/*
 * Switches TalkDetailActivity's comment sort when a radio button is checked. The hot button sets
 * sortType 0 and the time button sets 1, and each refreshes the list; other ids change nothing.
 */
package com.netease.vopen.activity;

import android.widget.RadioGroup;

import com.netease.vopen.R;

class TalkDetailSortChangeListener implements RadioGroup.OnCheckedChangeListener {
    final TalkDetailActivity activity;

    TalkDetailSortChangeListener(TalkDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.sort_hot:
                activity.sortType = 0;
                activity.refreshList();
                break;
            case R.id.sort_time:
                activity.sortType = 1;
                activity.refreshList();
                break;
        }
    }
}
