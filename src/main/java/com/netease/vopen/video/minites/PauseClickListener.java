/*
 * Pause button handler: it calls manualPause(false) on the video view, then refreshes the
 * fragment's play-state display.
 */
package com.netease.vopen.video.minites;

import android.view.View;

class PauseClickListener implements View.OnClickListener {
    final MinitesVideoFragment fragment;

    PauseClickListener(final MinitesVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        this.fragment.videoView.manualPause(false);
        this.fragment.updatePlayState();
    }
}
