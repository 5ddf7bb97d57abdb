/*
 * Passes MediaPlayer error codes to PlayerActivity. Returning false marks the error unhandled, so
 * MediaPlayer then calls its completion listener.
 */
package com.netease.vopen.activity;

import android.media.MediaPlayer;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final PlayerActivity activity;

    PlayerErrorListener(PlayerActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        activity.handleError(what, extra);
        return false;
    }
}
