/*
 * Turns a preset timer choice into a stop time in milliseconds for the playlist manager.
 */
package com.netease.vopen.audio.fragment;

import android.widget.RadioGroup;

import com.netease.vopen.R;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;

class TimerOffCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final TimerOffFragment fragment;

    TimerOffCheckedListener(TimerOffFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        int time;
        // Resets the custom option to a plain white background, since a preset is now the active
        // choice.
        fragment.customView.setBackgroundResource(R.color.white);
        switch (checkId) {
            case R.id.timer_off_10:
                // Each preset is minutes * 60 * 1000; for example 10 minutes gives 600,000 ms.
                time = 10 * 60 * 1000;
                break;
            case R.id.timer_off_20:
                time = 20 * 60 * 1000;
                break;
            case R.id.timer_off_30:
                time = 30 * 60 * 1000;
                break;
            case R.id.timer_off_60:
                time = 60 * 60 * 1000;
                break;
            case R.id.timer_off_90:
                time = 90 * 60 * 1000;
                break;
            default:
                // Any other id, including the off option, maps to Integer.MAX_VALUE, which
                // TimerOffDismissListener reads as no timer set.
                time = Integer.MAX_VALUE;
                break;
        }
        AudioPlaylistManager.getInstance().setStopIndex(time);
    }
}
