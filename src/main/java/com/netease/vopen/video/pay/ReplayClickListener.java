/*
 * Restarts the video from the start: it clears the saved position, seeks to zero, lifts the manual
 * pause and starts playback again.
 */
package com.netease.vopen.video.pay;

import android.view.View;

class ReplayClickListener implements View.OnClickListener {
    final PayVideoFragment fragment;

    ReplayClickListener(PayVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.position = 0;
        fragment.videoView.seekTo(0L);
        fragment.videoView.manualPause(false);
        fragment.onStartPlay();
    }
}
