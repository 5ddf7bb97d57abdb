package com.netease.awakening.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Times named steps of the player: recordStartTime marks the start, recordEndTime logs the time
 * since it and forgets the mark.
 */
public class TimeAudioUtil {
    private static final Map<String, Long> sStarts = new HashMap<>();

    public static void recordStartTime(String tag, String name) {
        synchronized (sStarts) {
            sStarts.put(tag + ":" + name, SystemClock.elapsedRealtime());
        }
    }

    public static void recordEndTime(String tag, String name) {
        Long start;
        synchronized (sStarts) {
            start = sStarts.remove(tag + ":" + name);
        }
        if (start != null) {
            PalAudioLog.d(tag, name + " took " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
