package com.netease.vopen.util.format;

/**
 * Formatting of counts and texts for display.
 */
public class NumberFormatUtils {

    /**
     * The text as shown: null becomes "", surrounding blanks are dropped.
     */
    public static String formatText(String text) {
        return text == null ? "" : text.trim();
    }

    /** A count as shown on screen, as StringUtils.formatCount. */
    public static String format(int count) {
        return com.netease.vopen.util.text.StringUtils.formatCount(count);
    }
}
