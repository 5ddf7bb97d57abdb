/*
 * After a seek finishes, stores the new position in AudioPlayer.seekPosition. It resumes playback
 * if the player was waiting in the buffering state, then reports the resulting state to the
 * listener.
 */
package com.netease.vopen.audio.lib.player;

import android.support.v4.media.session.PlaybackStateCompat;

import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.vopen.crash.Logger;

/**
 * Handle seek complete listener
 */
class SeekCompleteListener implements NELivePlayer.OnSeekCompleteListener {
    final AudioPlayer player;

    SeekCompleteListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onSeekComplete(NELivePlayer mediaPlayer) {
        Logger.log(AudioPlayer.TAG, "onSeekComplete: " + mediaPlayer.getCurrentPosition());
        player.seekPosition = (int) mediaPlayer.getCurrentPosition();
        // Only the buffering state is moved to playing. A paused player stays paused after the
        // seek, but the listener is still told its state.
        if (player.playState == PlaybackStateCompat.STATE_BUFFERING) {
            player.livePlayer.start();
            player.playState = PlaybackStateCompat.STATE_PLAYING;
        }
        if (null != player.listener)
            player.listener.onStateChanged(player.playState);
    }
}
