/*
 * Mirrors seek-bar moves on the activity's elapsed-time label and seeks the player once dragging
 * stops.
 */
package com.netease.vopen.audio.column;

import android.text.format.DateUtils;
import android.widget.SeekBar;

class SeekListener implements SeekBar.OnSeekBarChangeListener {

    final ColumnAudioDetail activity;

    SeekListener(ColumnAudioDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is in milliseconds, so 65000 becomes 65 seconds and shows as 01:05.
        activity.currentTimeView.setText(DateUtils.formatElapsedTime(progress / 1000));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // No seek happens unless the player is playing or paused.
        if (activity.audioPlayer.isPlaying() || activity.audioPlayer.isPaused()) {
            activity.audioPlayer.seekTo(seekBar.getProgress());
        }
    }
}
