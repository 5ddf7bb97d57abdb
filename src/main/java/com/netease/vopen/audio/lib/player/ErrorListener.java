/*
 * Turns native player errors into a log line and a text message for the AudioPlayer's listener.
 * For example, what=1 and extra=-5 become "MediaPlayer error 1 (-5)".
 */
package com.netease.vopen.audio.lib.player;

import android.util.Log;

import com.netease.neliveplayer.sdk.NELivePlayer;

/**
 * Handle error listener
 */

class ErrorListener implements NELivePlayer.OnErrorListener {
    final AudioPlayer player;

    ErrorListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(NELivePlayer mediaPlayer, int what, int extra) {
        Log.e(AudioPlayer.TAG, "Media player error: what=" + what + ", extra=" + extra);
        if (player.listener != null) {
            player.listener.onError("MediaPlayer error " + what + " (" + extra + ")");
        }
        // Returning true tells the native player that this listener handled the error.
        return true;
    }
}
