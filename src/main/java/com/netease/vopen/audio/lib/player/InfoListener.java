/*
 * Maps the native player's info events onto AudioPlayer's buffering handlers. Only types 701 and
 * 702 are acted on.
 */
package com.netease.vopen.audio.lib.player;

import com.netease.neliveplayer.sdk.NELivePlayer;

/**
 * 有关视频信息的监听器
 */
class InfoListener implements NELivePlayer.OnInfoListener {

    final AudioPlayer player;

    InfoListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onInfo(NELivePlayer mediaPlayer, int type, int info) {

        // 701: buffering start, 702: buffering end
        if (type == 701) {
            player.handleBufferingStart();
        } else if (type == 702) {
            player.handleBufferingEnd();
        }
        // True is returned for every event, including types ignored above.
        return true;
    }
}
