/*
 * Forwards player play and pause events to the detail page: play records a start time, pause
 * reports time on the page.
 */
package com.netease.vopen.video.free;

/**
 * 播放器控制
 */
class PlayerControlListener implements PlayerFragment.PlayControlListener {
    private final VDetail detail;

    PlayerControlListener(VDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onPlayerPlay() {
        detail.markStartTime();
    }

    @Override
    public void onPlayerPause() {
        detail.reportPageTime();
    }
}
