/*
 * Stores the time picked in the dialog into the settings activity's hour and minute fields and
 * refreshes timeText through formatTime. hourOfDay arrives in the 0 to 23 range even when the
 * picker shows 12-hour time.
 */
package com.netease.vopen.alarm;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final TimePickerClickListener clickListener;

    TimeSetListener(TimePickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        clickListener.activity.hour = hourOfDay;
        clickListener.activity.minute = minute;
        clickListener.activity.timeText.setText(clickListener.activity.formatTime(
                clickListener.activity.hour, clickListener.activity.minute));
    }
}
