package com.netease.mint.platform.utils;

import java.util.Locale;

/**
 * Figures of an ended live: its length as h:mm:ss, and an income with at most two decimals.
 */
public final class FormatUtils {
    private FormatUtils() {
    }

    public static String formatDuration(long seconds) {
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String formatIncome(double income) {
        String text = String.format(Locale.US, "%.2f", income);
        return text.replaceAll("\\.?0+$", "");
    }
}
