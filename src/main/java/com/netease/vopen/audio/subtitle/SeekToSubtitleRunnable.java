/*
 * Shows the view's controls and moves its playback position to the start of a subtitle row, then
 * updates the time label.
 */
package com.netease.vopen.audio.subtitle;

import android.text.format.DateUtils;

import com.netease.vopen.player.subtile.SRT;

class SeekToSubtitleRunnable implements Runnable {
    final SubtitleScrollListener listener;
    final SRT subtitle;

    SeekToSubtitleRunnable(SubtitleScrollListener listener, SRT subtitle) {
        this.listener = listener;
        this.subtitle = subtitle;
    }

    @Override
    public void run() {
        listener.view.setControlsVisible(true);
        listener.view.playbackPosition = subtitle.getBeginTime();
        // Dividing by 1000 turns milliseconds into the seconds that formatElapsedTime expects, so
        // 83500 becomes 83, shown as 01:23.
        listener.view.timeIndicator.setText(DateUtils.formatElapsedTime(listener.view.playbackPosition / 1000));
    }
}
