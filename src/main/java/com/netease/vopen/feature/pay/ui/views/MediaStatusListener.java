package com.netease.vopen.feature.pay.ui.views;

/**
 * Play state of the course's top player.
 */
public interface MediaStatusListener {

    /**
     * @param type   1 video, 2 audio
     * @param status 1 playing, 0 stopped or paused
     */
    void onPlayStateChanged(int type, int status);
}
