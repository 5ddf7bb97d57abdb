/*
 * Records the id of whichever radio button becomes checked in the settings activity's
 * checkedRadioId, and a cleared group passes -1.
 */
package com.netease.vopen.alarm;

import android.widget.RadioGroup;

class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    final AlarmSettingActivity activity;

    RadioCheckListener(AlarmSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        activity.checkedRadioId = checkId;
    }
}
