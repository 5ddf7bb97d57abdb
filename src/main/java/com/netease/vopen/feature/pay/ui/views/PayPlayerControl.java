package com.netease.vopen.feature.pay.ui.views;

import com.netease.vopen.feature.pay.beans.PayMusicInfo;

/**
 * The course's top player as the chapter list drives it.
 */
public interface PayPlayerControl {

    void playMedia(PayMusicInfo info);

    void syncAudio(PayMusicInfo info);

    void pause();

    void resume();

    PayMusicInfo getCurrentMusic();

    /**
     * 1 playing, 0 otherwise.
     */
    int getPlayState();

    /**
     * 1 video, 2 audio, -1 image.
     */
    int getPlayMode();
}
