/*
 * Advances PlayerActivity to the next item when MediaPlayer reports that playback has completed.
 */
package com.netease.vopen.activity;

import android.media.MediaPlayer;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final PlayerActivity activity;

    PlayerCompletionListener(PlayerActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.playNext();
    }
}
