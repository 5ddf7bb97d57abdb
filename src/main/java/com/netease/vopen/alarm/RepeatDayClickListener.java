/*
 * Toggles one day when its view is clicked, then brings the repeat-mode radio group in line with
 * the new set of days. The clicked view's id is looked up in dayViewIds, and that same index picks
 * both the day name and the day view, so dayViewIds, dayViews and DAY_NAMES must share one order.
 */
package com.netease.vopen.alarm;

import android.view.View;

import com.netease.vopen.R;

class RepeatDayClickListener implements View.OnClickListener {
    final AlarmSettingActivity activity;

    RepeatDayClickListener(AlarmSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int dayIndex = activity.dayViewIds.indexOf(v.getId());
        if (activity.selectedDays.contains(AlarmScheduler.DAY_NAMES[dayIndex])) {
            activity.selectedDays.remove(AlarmScheduler.DAY_NAMES[dayIndex]);
            activity.setDaySelected(activity.dayViews[dayIndex], false);
        } else {
            activity.selectedDays.add(AlarmScheduler.DAY_NAMES[dayIndex]);
            activity.setDaySelected(activity.dayViews[dayIndex], true);
        }

        // When no day is left selected, neither the label nor the radio group is touched, so the
        // last checked mode stays shown.
        if (!activity.selectedDays.isEmpty()) {
            activity.repeatLabel.setText("重复周期");

            if (activity.selectedDays.size() == 7) {
                // The flag is dropped around check() so RepeatModeCheckListener ignores this
                // change and does not rebuild selectedDays from the preset.
                activity.repeatModeListenerEnabled = false;
                activity.repeatModeGroup.check(R.id.alarm_everyday);
                activity.repeatModeListenerEnabled = true;
            } else if (activity.selectedDays.size() == 5 && !activity.selectedDays.contains(AlarmScheduler.DAY_NAMES[0])
                    && !activity.selectedDays.contains(AlarmScheduler.DAY_NAMES[6])) {
                activity.repeatModeListenerEnabled = false;
                activity.repeatModeGroup.check(R.id.alarm_weekday);
                activity.repeatModeListenerEnabled = true;
            } else if (activity.selectedDays.size() == 2 && activity.selectedDays.contains(AlarmScheduler.DAY_NAMES[0])
                    && activity.selectedDays.contains(AlarmScheduler.DAY_NAMES[6])) {
                activity.repeatModeListenerEnabled = false;
                activity.repeatModeGroup.check(R.id.alarm_weekend);
                activity.repeatModeListenerEnabled = true;
            } else {
                // Any other set, such as three days, or five days that include index 0 or 6,
                // matches no preset, so the group is cleared.
                activity.repeatModeListenerEnabled = false;
                activity.repeatModeGroup.clearCheck();
                activity.repeatModeListenerEnabled = true;
            }
        }
    }
}
