/*
 * Mirrors the reminder slide switch into the settings activity's reminderEnabled flag, and logs
 * the rsp_openReminder analytics event only when the switch turns on.
 */
package com.netease.vopen.alarm;

import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.view.SlideSwitch;

class ReminderSwitchListener implements SlideSwitch.SlideListener {
    final AlarmSettingActivity activity;

    ReminderSwitchListener(AlarmSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlide(boolean on) {
        activity.reminderEnabled = on;
        if (on) {
            AnalyticsHelper.trackEvent(activity, "rsp_openReminder", null);
        }
    }
}
