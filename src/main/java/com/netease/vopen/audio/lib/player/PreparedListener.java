/*
 * Once the native player has loaded the media, logs its duration and hands control to
 * AudioPlayer.handlePrepared. This listener starts nothing itself.
 */
package com.netease.vopen.audio.lib.player;

import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.vopen.crash.Logger;

/**
 * Handle prepared listener
 */

class PreparedListener implements NELivePlayer.OnPreparedListener {
    final AudioPlayer player;

    PreparedListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(NELivePlayer mediaPlayer) {
        Logger.log(AudioPlayer.TAG, "onPrepared(), media duration: " + mediaPlayer.getDuration());
        player.handlePrepared();
    }
}
