package com.netease.vopen.feature.newcom.callback;

import android.view.ViewGroup;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * 视频主窗口
 */

public interface VideoHost {
    void hideController();
    void showController();
    /**
     * attachPlayer and detachPlayer are a pair around showing the shared PlayerView.
     */
    void attachPlayer(PlayerView view);
    void detachPlayer();
    ViewGroup getVideoView();
}
