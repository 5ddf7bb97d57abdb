/*
 * Treats both null and a zero-length character sequence as empty.
 */
package com.netease.android.extension.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
