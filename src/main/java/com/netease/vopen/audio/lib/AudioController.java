package com.netease.vopen.audio.lib;

import android.support.v4.media.session.MediaControllerCompat;

/**
 * The playback controls that AudioClient hands its callback once it is connected to AudioService.
 */
public class AudioController {
    private final MediaControllerCompat mediaController;

    public AudioController(MediaControllerCompat mediaController) {
        this.mediaController = mediaController;
    }
}
