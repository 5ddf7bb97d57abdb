/*
 * Null-safe emptiness checks: null and a zero-length sequence both count as empty, and isNotEmpty
 * is the exact opposite.
 */
package com.netease.mint.platform.utils;

/**
 * String helpers of the live-room SDK.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }
}
