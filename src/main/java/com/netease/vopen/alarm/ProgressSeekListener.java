/*
 * Copies each seek bar position into the settings activity's seekProgress field as it changes,
 * whether the change came from the user or from code. The start- and stop-tracking callbacks do
 * nothing.
 */
package com.netease.vopen.alarm;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final AlarmSettingActivity activity;

    ProgressSeekListener(AlarmSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        activity.seekProgress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
