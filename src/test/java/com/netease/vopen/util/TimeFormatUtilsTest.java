package com.netease.vopen.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The relative-time buckets that feed, comment and message lists show. */
public class TimeFormatUtilsTest {

    @Test
    public void relativeTimeBuckets() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeFormatUtils.formatRelativeTime(now - 2 * 60 * 1000L));
        assertEquals("刚刚", TimeFormatUtils.formatRelativeTime(now + 60 * 60 * 1000L));
        assertEquals("59分钟前", TimeFormatUtils.formatRelativeTime(now - (60 * 60 * 1000L - 1000)));
        assertEquals("1天前", TimeFormatUtils.formatRelativeTime(now - 25 * 60 * 60 * 1000L));
    }
}
