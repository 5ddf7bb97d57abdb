/*
 * Play button handler. It hides the player pages, then resumes the video if it is already in a
 * playback state, or otherwise calls startPlayback.
 */
package com.netease.vopen.frag;

import android.view.View;

class PreviewPlayToggleClickListener implements View.OnClickListener {

    final PreviewPlayFragment	fragment;

    PreviewPlayToggleClickListener(PreviewPlayFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.hidePlayerPages();
        if (fragment.videoView.isInPlaybackState()) {
            fragment.videoView.start();
        }
        else {
            fragment.startPlayback();
        }
    }
}
