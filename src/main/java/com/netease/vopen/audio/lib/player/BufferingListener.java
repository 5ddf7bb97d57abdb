/*
 * Passes the native player's buffering updates to the AudioPlayer's listener, if one is set, with
 * the chartlet value unchanged.
 */
package com.netease.vopen.audio.lib.player;

import com.netease.neliveplayer.sdk.NELivePlayer;

/**
 * 通知数据缓冲更新的操作
 *
 */
class BufferingListener implements NELivePlayer.OnBufferingUpdateListener {
    final AudioPlayer player;

    BufferingListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onBufferingUpdate(NELivePlayer mediaPlayer, int chartlet) {
        if (player.listener != null) {
            player.listener.onBufferingUpdate(chartlet);
        }
    }
}
