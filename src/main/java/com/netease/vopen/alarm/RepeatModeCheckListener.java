/*
 * Applies a repeat-mode preset chosen in the radio group to the day toggles. Each preset clears
 * selectedDays, turns all seven day views on or off, then adds the matching day names. It acts
 * only while repeatModeListenerEnabled is true, which lets RepeatDayClickListener check a preset
 * without triggering this rewrite. Indices 0 and 6 form the weekend and 1 through 5 the weekdays,
 * matching the tests in RepeatDayClickListener.
 */
package com.netease.vopen.alarm;

import android.widget.RadioGroup;

import com.netease.vopen.R;

class RepeatModeCheckListener implements RadioGroup.OnCheckedChangeListener {
    final AlarmSettingActivity activity;

    RepeatModeCheckListener(AlarmSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        if (activity.repeatModeListenerEnabled) {
            // Any other checked id, including the -1 sent when the group is cleared, falls through
            // the switch and leaves the days as they were.
            switch (checkId) {
                case R.id.alarm_weekday:
                    // Clearing first is what turns any prior selection into exactly the five
                    // weekday names; without it, previously chosen weekend days would remain.
                    activity.selectedDays.clear();
                    activity.setDaySelected(activity.dayViews[0], false);
                    activity.setDaySelected(activity.dayViews[1], true);
                    activity.setDaySelected(activity.dayViews[2], true);
                    activity.setDaySelected(activity.dayViews[3], true);
                    activity.setDaySelected(activity.dayViews[4], true);
                    activity.setDaySelected(activity.dayViews[5], true);
                    activity.setDaySelected(activity.dayViews[6], false);
                    activity.selectedDays.add(AlarmScheduler.DAY_NAMES[1]);
                    activity.selectedDays.add(AlarmScheduler.DAY_NAMES[2]);
                    activity.selectedDays.add(AlarmScheduler.DAY_NAMES[3]);
                    activity.selectedDays.add(AlarmScheduler.DAY_NAMES[4]);
                    activity.selectedDays.add(AlarmScheduler.DAY_NAMES[5]);
                    break;
                case R.id.alarm_weekend:
                    // Weekend keeps only indices 0 and 6, so selectedDays ends up with size 2,
                    // which is the size RepeatDayClickListener tests for this preset.
                    activity.selectedDays.clear();
                    activity.setDaySelected(activity.dayViews[0], true);
                    activity.setDaySelected(activity.dayViews[1], false);
                    activity.setDaySelected(activity.dayViews[2], false);
                    activity.setDaySelected(activity.dayViews[3], false);
                    activity.setDaySelected(activity.dayViews[4], false);
                    activity.setDaySelected(activity.dayViews[5], false);
                    activity.setDaySelected(activity.dayViews[6], true);
                    activity.selectedDays.add(AlarmScheduler.DAY_NAMES[0]);
                    activity.selectedDays.add(AlarmScheduler.DAY_NAMES[6]);
                    break;
                case R.id.alarm_everyday:
                    activity.selectedDays.clear();
                    activity.setDaySelected(activity.dayViews[0], true);
                    activity.setDaySelected(activity.dayViews[1], true);
                    activity.setDaySelected(activity.dayViews[2], true);
                    activity.setDaySelected(activity.dayViews[3], true);
                    activity.setDaySelected(activity.dayViews[4], true);
                    activity.setDaySelected(activity.dayViews[5], true);
                    activity.setDaySelected(activity.dayViews[6], true);
                    // Names are added with the weekdays first and indices 0 and 6 last, so
                    // insertion order differs from index order. The resulting size of 7 is what
                    // RepeatDayClickListener compares.
                    activity.selectedDays.add(AlarmScheduler.DAY_NAMES[1]);
                    activity.selectedDays.add(AlarmScheduler.DAY_NAMES[2]);
                    activity.selectedDays.add(AlarmScheduler.DAY_NAMES[3]);
                    activity.selectedDays.add(AlarmScheduler.DAY_NAMES[4]);
                    activity.selectedDays.add(AlarmScheduler.DAY_NAMES[5]);
                    activity.selectedDays.add(AlarmScheduler.DAY_NAMES[0]);
                    activity.selectedDays.add(AlarmScheduler.DAY_NAMES[6]);
                    break;
            }
        }
    }
}
