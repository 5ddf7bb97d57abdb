/*
 * When the native player reports that a track has ended, logs the final position and notifies the
 * AudioPlayer's listener, if any. No player state is changed here.
 */
package com.netease.vopen.audio.lib.player;

import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.vopen.crash.Logger;

/**
 * Handle media playing complete listener
 */

class CompletionListener implements NELivePlayer.OnCompletionListener {
    final AudioPlayer player;

    CompletionListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(NELivePlayer mediaPlayer) {
        Logger.log(AudioPlayer.TAG, "onCompletion(): " + mediaPlayer.getCurrentPosition());
        // The listener is read again on each callback, so it may be null at this point.
        if (player.listener != null) {
            player.listener.onCompletion();
        }
    }
}
