package com.netease.vopen.util.system;

import android.content.Context;
import android.media.AudioManager;

/**
 * The device's settings the player reads: the media volume.
 */
public class SystemSettingsUtil {

    /** The media stream's volume step now. */
    public static int getTargetVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /** The media stream's volume in percent of its maximum. */
    public static int getVolumePercent(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max <= 0 ? 0 : getTargetVolume(context) * 100 / max;
    }
}
