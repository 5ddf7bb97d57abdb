package com.netease.vopen.audio.view;

import com.netease.vopen.audio.lib.AudioClient;
import com.netease.vopen.audio.lib.AudioPlayer;

/**
 * Keeps the indicator visible only while audio plays. Position, buffering and media-id events are
 * ignored.
 */
class IndicatorPlaybackCallback implements AudioClient.AudioClientCallback {

    final AudioIndicatorView host;

    IndicatorPlaybackCallback(AudioIndicatorView host) {
        this.host = host;
    }

    @Override
    public void onInfoReady(AudioPlayer player) {
    }

    @Override
    public void onPositionChanged(long position) {

    }

    @Override
    public void onBufferUpdate(int position) {

    }

    @Override
    public void onBuffering() {

    }

    @Override
    public void onPlayStarted() {
        host.setViewVisible(true);
    }

    @Override
    public void onPlayComplete() {
        // The player goes on to the next item itself, so the indicator keeps its state until the
        // next start, pause or error.
    }

    /**
     * Pause and error both hide the indicator. Only onPlayStarted shows it again.
     */
    @Override
    public void onPlayPaused() {
        host.setViewVisible(false);
    }

    @Override
    public void onError(String reason) {
        host.setViewVisible(false);
    }

    @Override
    public void onMediaIdChanged(String mediaId) {

    }
}
