package com.netease.mint.platform.utils;

import android.os.SystemClock;

/**
 * Drops a click that follows the last accepted one too closely (a double tap opens one thing, not two).
 */
public final class ClickThrottle {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClick;

    private ClickThrottle() {
    }

    /** The same throttle, under the name the red packet windows call it by. */
    public static boolean isFastClick() {
        return isThrottled();
    }

    /** The same throttle, under the name the live room's inputs call it by. */
    public static boolean isRepeatClick() {
        return isThrottled();
    }

    public static synchronized boolean isThrottled() {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < MIN_INTERVAL_MS) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
