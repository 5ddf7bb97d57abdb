/*
 * Keeps the progress loop in step with playback. A pause stops message 2. Play clears the preview
 * frame and restarts the loop.
 */
package com.netease.vopen.frag;

import com.netease.vopen.video.PlayerControl;

class PreviewPlayStateListener implements PlayerControl.PlaybackListener {

    final PreviewPlayFragment fragment;

    PreviewPlayStateListener(PreviewPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlayerPause() {
        fragment.showPlayer();
        fragment.playerHandler.removeMessages(2);
    }

    @Override
    public void onPlayerPlay() {
        fragment.previewFrame.setImageBitmap(null);
        fragment.hidePlayerPages();
        // Removing first leaves a single pending message 2, so repeated play events do not start
        // parallel loops.
        fragment.playerHandler.removeMessages(2);
        fragment.playerHandler.sendEmptyMessageDelayed(2, 1000);
    }
}
