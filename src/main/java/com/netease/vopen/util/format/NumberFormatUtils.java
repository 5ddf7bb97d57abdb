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
}
