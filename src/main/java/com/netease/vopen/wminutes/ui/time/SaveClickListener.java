/*
 * When the save button is clicked, saves the duration of the currently selected row.
 */
package com.netease.vopen.wminutes.ui.time;

import android.view.View;

class SaveClickListener implements View.OnClickListener {

    final StudyTimeSettingActivity activity;

    SaveClickListener(StudyTimeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Skips the save when the index is beyond the list. For an empty list, 0 > 0 is false, so
        // nothing is saved.
        if (activity.durations.size() > activity.selectedIndex) {
            activity.saveDuration(activity.durations.get(activity.selectedIndex).getDuration());
        }
    }

}
