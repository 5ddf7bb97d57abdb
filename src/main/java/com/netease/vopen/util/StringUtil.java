package com.netease.vopen.util;

/**
 * Text checks of the first-generation screens.
 */
public class StringUtil {

    /** True when the text is set and not empty. */
    public static boolean checkStr(String str) {
        return str != null && str.length() > 0;
    }
}
