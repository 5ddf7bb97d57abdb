/*
 * On a video click, stores the video's duration in playPosition and sets up the seek bar. The seek
 * bar listener scales progress from 0 to 1000 against that value.
 */
package com.netease.vopen.frag;

import com.netease.vopen.video.PlayerControl;
import com.netease.vopen.video.listener.OnVideoClickListener;

class PreviewPlayPreparedListener implements OnVideoClickListener {

    final PreviewPlayFragment fragment;

    PreviewPlayPreparedListener(PreviewPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVideoClick(PlayerControl pc) {
        fragment.playPosition = fragment.videoView.getDuration();
        fragment.setupSeekBar();
    }
}
