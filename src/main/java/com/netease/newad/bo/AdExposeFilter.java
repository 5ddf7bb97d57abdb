/*
 * Process-wide gate that remembers when each ad id was last let through and refuses another
 * exposure within the given interval, timed on the boot-relative clock so wall-clock changes do
 * not matter.
 */
package com.netease.newad.bo;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Drops a repeated exposure of the same ad inside its exposure interval (seconds).
 */
public class AdExposeFilter {

    private static final AdExposeFilter INSTANCE = new AdExposeFilter();

    private final Map<String, Long> lastExposed = new HashMap<>();

    public static AdExposeFilter getInstance() {
        return INSTANCE;
    }

    public synchronized boolean allowExpose(String adid, int intervalSeconds) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastExposed.get(adid);
        // With an interval of 30, a repeat 10 s later is refused (10000 < 30000) and keeps the old
        // time, while one 30 s later passes and resets it; an interval of zero or less always
        // passes.
        if (last != null && intervalSeconds > 0 && now - last < intervalSeconds * 1000L) {
            return false;
        }
        lastExposed.put(adid, now);
        return true;
    }
}
