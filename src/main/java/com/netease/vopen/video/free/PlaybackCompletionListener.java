/*
 * When playback completes, opens the video whose PNumber is one more than the current one, if it
 * exists, then shows the subtitle stage.
 */
package com.netease.vopen.video.free;

import android.media.MediaPlayer;

import com.netease.vopen.beans.VideoBean;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    private final VDetail detail;

    PlaybackCompletionListener(VDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        VideoBean nextVideo = detail.getNextVideo();
        if (nextVideo != null) {
            VDetail.launch(detail, nextVideo.getPid(), nextVideo.getMid());
        }
        // Runs whether or not a next video was found.
        detail.showSrt();
    }
}
