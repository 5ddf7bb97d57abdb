package com.netease.vopen.feature.newcom.callback;

import android.view.ViewGroup;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * 视频主窗口
 */

public interface VideoHost {
    /**
     * attachPlayerView and resetPlayer are a pair around showing the shared PlayerView.
     */
    void attachPlayerView(PlayerView view);
    void resetPlayer();
    void onPlayerReady();
    void pause();
    void exitFullScreen();
    void onFullContainerClick();
    ViewGroup getVideoView();
}
