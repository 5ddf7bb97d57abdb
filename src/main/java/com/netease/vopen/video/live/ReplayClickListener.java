/*
 * Restarts playback from the beginning. It seeks the video view to zero before calling
 * manualPause(false) and the fragment's onStartPlay, so play resumes from the start.
 */
package com.netease.vopen.video.live;

import android.view.View;

class ReplayClickListener implements View.OnClickListener {
    final LivePlayerFragment fragment;

    ReplayClickListener(LivePlayerFragment fragment) {
        this.fragment = fragment;
    }
    
    public void onClick(View v) {
        fragment.videoView.seekTo(0L);
        fragment.videoView.manualPause(false);
        fragment.onStartPlay();
    }
}
