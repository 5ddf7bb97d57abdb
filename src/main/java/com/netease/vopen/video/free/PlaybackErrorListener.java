/*
 * On a media player error, forces portrait, shows the subtitle stage and loads related data
 * labelled with the cannot-play message.
 */
package com.netease.vopen.video.free;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;

import com.netease.vopen.R;

class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    private final VDetail detail;

    PlaybackErrorListener(VDetail detail) {
        this.detail = detail;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        detail.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        detail.showSrt();
        detail.loadRelatedData(detail.getString(R.string.error_type_cannot_play));
        // Returning false means MediaPlayer also calls its completion listener.
        return false;
    }
}
