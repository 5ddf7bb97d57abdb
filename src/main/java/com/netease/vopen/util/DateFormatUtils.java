package com.netease.vopen.util;

/**
 * Dates of older lists (timeline entries, audio collections) in the app's short form.
 */
public class DateFormatUtils {

    /** Today HH:mm, then "昨天", then MM.dd within the year, else yyyy.MM.dd. */
    public static String formatDate(long time) {
        return TimeUtil.formatSmartDate(time);
    }
}
