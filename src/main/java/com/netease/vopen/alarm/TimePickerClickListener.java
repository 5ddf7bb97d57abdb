/*
 * Opens a time picker seeded with the settings activity's current hour and minute in 12-hour mode,
 * passing it a TimeSetListener that writes the chosen time back.
 */
package com.netease.vopen.alarm;

import android.app.TimePickerDialog;
import android.view.View;

class TimePickerClickListener implements View.OnClickListener {
    final AlarmSettingActivity activity;

    TimePickerClickListener(AlarmSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TimePickerDialog d = new TimePickerDialog(activity, new TimeSetListener(this),
                activity.hour, activity.minute, false);
        d.show();
    }
}
