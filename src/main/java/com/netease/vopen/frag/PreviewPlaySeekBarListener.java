/*
 * Seek bar handling for the preview. Starting a drag stops the progress loop (message 2). Each
 * move by the user schedules a delayed seek. Releasing restarts the loop one second later.
 */
package com.netease.vopen.frag;

import android.widget.SeekBar;

import com.netease.vopen.crash.Logger;

class PreviewPlaySeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final PreviewPlayFragment fragment;

    PreviewPlaySeekBarListener(PreviewPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        fragment.playerHandler.removeMessages(2);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        // Progress set by code arrives with fromuser false and must not trigger a seek.
        if (fromuser) {
            // seek 太快会失败，使用延迟 200ms 的 runnable 再 seek
            fragment.playerHandler.removeCallbacks(fragment.pendingAction);
            // Progress is parts per thousand of playPosition. With playPosition 60000 and progress
            // 250, the seek target is 15000.
            long pos = fragment.playPosition * progress / 1000;
            // The previous pending seek was removed just above, so only the last move within 200
            // ms is applied.
            fragment.pendingAction = new PreviewPlaySeekRunnable(this, pos);
            fragment.playerHandler.postDelayed(fragment.pendingAction, 200);
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        fragment.playerHandler.removeMessages(2);
        // Any stray message 2 is removed first, so a single loop restarts.
        fragment.playerHandler.sendEmptyMessageDelayed(2, 1000);
        Logger.debug("PreviewPlayerFragment/NEVideo", "aaaaaaaaa       : bar.getProgress() : " + bar.getProgress() + " seekto : "
                + fragment.playPosition * bar.getProgress() / 1000);
    }
}
