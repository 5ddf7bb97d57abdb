/*
 * Handles dragging of the progress SeekBar. During a drag it sets host.isTrackingTouch so
 * PlayerPlaybackCallback stops moving the bar, and it shows the button layer and previews the
 * time. On release it seeks and schedules PlayerHandler message 0 to hide the buttons.
 */
package com.netease.vopen.audio.view;

import android.view.View;
import android.widget.SeekBar;

import com.netease.vopen.crash.Logger;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    final AudioPlayerView host;

    ProgressSeekListener(AudioPlayerView host) {
        this.host = host;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // Only user drags update the time text; programmatic setProgress calls are ignored.
        // Example: progress 90_500 shows 90 seconds.
        if (b) {
            int playSec = progress / 1000;
            host.setCurrentTime(playSec);
        }
    }

    // 开始拖动
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Logger.log(AudioPlayerView.TAG, "start track");
        host.isTrackingTouch = true;
        if (host.btnBg != null && host.btnLayout != null) {
            host.btnBg.setVisibility(View.VISIBLE);
            host.btnLayout.setVisibility(View.VISIBLE);
            host.setActionViewVisible(true);
        }
    }

    // 拖到到某处
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        host.isTrackingTouch = false;
        if (host.player != null) {
            // The bar's progress is used directly as both the stored position and the seek target.
            host.playPosition = seekBar.getProgress();
            host.player.seekTo(seekBar.getProgress());
        }
        // 定时消失
        host.playerHandler.removeMessages(0);
        host.playerHandler.sendEmptyMessageDelayed(0, 5000);
    }
}
