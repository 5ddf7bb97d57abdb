package com.netease.awakening.utils;

import android.util.Log;

/**
 * Debug log of the audio player.
 */
public class PalAudioLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
