package com.netease.vopen.util.date;

import com.netease.vopen.util.time.TimeFormatUtil;

/**
 * Texts of durations and dates.
 */
public class DateFormatUtil {

    /** A duration in seconds as shown on a video item, e.g. 174 gives "02:54". */
    public static String format(int second) {
        return TimeFormatUtil.formatDuration(second);
    }

    /** A time in milliseconds in the given date pattern, e.g. "yyyy/MM/dd". */
    public static String format(long time, String pattern) {
        return TimeFormatUtil.formatDate(time, pattern);
    }
}
