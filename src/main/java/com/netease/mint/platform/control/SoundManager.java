package com.netease.mint.platform.control;

import android.media.MediaPlayer;

import com.netease.mint.platform.core.AppChannel;

/**
 * Plays the answer game's short sounds (res/raw).
 */
public final class SoundManager {
    private static final SoundManager INSTANCE = new SoundManager();

    private SoundManager() {
    }

    public static SoundManager getInstance() {
        return INSTANCE;
    }

    /** Starts the sound and hands back its player for the caller to release; null when it can't be played. */
    public MediaPlayer play(int rawResId) {
        MediaPlayer player = MediaPlayer.create(AppChannel.getContext(), rawResId);
        if (player != null) {
            player.start();
        }
        return player;
    }
}
