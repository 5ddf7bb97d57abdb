/*
 * Size-change listener for the audio player view, bound to an AudioDetail; both callbacks are
 * empty, so width and height changes are ignored.
 */
package com.netease.vopen.audio;

import com.netease.vopen.audio.view.AudioPlayerView;

class DetailPlayerListener implements AudioPlayerView.SizeChangeListener {
    final AudioDetail detail;

    DetailPlayerListener(AudioDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onWidthChanged(int width) {

    }

    @Override
    public void onHeightChanged(int height) {
    }
}
