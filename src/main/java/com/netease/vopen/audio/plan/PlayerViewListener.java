package com.netease.vopen.audio.plan;

import com.netease.vopen.audio.view.AudioPlayerView;

/**
 * Size changes are ignored. Both callbacks are empty.
 */
class PlayerViewListener implements AudioPlayerView.SizeChangeListener {
    final PlanAudioDetail detail;

    PlayerViewListener(PlanAudioDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onWidthChanged(int width) {

    }

    @Override
    public void onHeightChanged(int height) {

    }
}
