/*
 * A screen tap toggles preview playback. A playing video is paused and flagged as manually paused.
 * Otherwise the video is started.
 */
package com.netease.vopen.frag;

import com.netease.vopen.player.ne.NEVideoView;

/**
 * 预览播放监听
 */
class PreviewPlayTouchScreenListener implements NEVideoView.OnTouchScreen {

    final PreviewPlayFragment	fragment;

    PreviewPlayTouchScreenListener(PreviewPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTouch() {
        if (fragment.videoView.isPlaying()) {
            fragment.videoView.pause();
            fragment.videoView.manualPause(true);
        }
        else
            fragment.videoView.start();
    }
}
