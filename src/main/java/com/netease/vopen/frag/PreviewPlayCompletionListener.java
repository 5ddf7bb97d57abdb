/*
 * When the player reports the video changed, rewinds to position 0, shows the player page and
 * pauses. The preview is then ready to play again from the start.
 */
package com.netease.vopen.frag;

import com.netease.vopen.video.PlayerControl;
import com.netease.vopen.video.listener.OnVideoChangedListener;

class PreviewPlayCompletionListener implements OnVideoChangedListener {

    final PreviewPlayFragment	fragment;

    PreviewPlayCompletionListener(PreviewPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVideoChanged(PlayerControl pc) {
        fragment.videoView.seekTo(0L);
        fragment.showPlayer();
        fragment.videoView.pause();
    }
}
