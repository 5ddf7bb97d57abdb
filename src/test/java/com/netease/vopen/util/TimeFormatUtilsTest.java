/*
 * Checks TimeFormatUtils' relative-time labels against the current clock, and that both
 * TimeFormatUtils and TimeUtil label local midnight as today.
 */
package com.netease.vopen.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/** The relative-time buckets that feed, comment and message lists show. */
public class TimeFormatUtilsTest {

    @Test
    public void relativeTimeBuckets() {
        long now = System.currentTimeMillis();
        // Two minutes ago and an hour ahead both give 刚刚. 3599 s ago is still under an hour and
        // reads 59分钟前. 25 hours ago gives 1天前.
        assertEquals("刚刚", TimeFormatUtils.formatRelativeTime(now - 2 * 60 * 1000L));
        assertEquals("刚刚", TimeFormatUtils.formatRelativeTime(now + 60 * 60 * 1000L));
        assertEquals("59分钟前", TimeFormatUtils.formatRelativeTime(now - (60 * 60 * 1000L - 1000)));
        assertEquals("1天前", TimeFormatUtils.formatRelativeTime(now - 25 * 60 * 60 * 1000L));
    }

    @Test
    public void midnightTodayIsToday() {
        // A date-only value (local midnight) is today, not yesterday.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        assertEquals("今天", TimeFormatUtils.formatDayLabel(midnight.getTimeInMillis()));
        // Both day-label helpers must agree on this boundary.
        assertEquals("今天", TimeUtil.getDayLabel(midnight.getTimeInMillis()));
    }
}
