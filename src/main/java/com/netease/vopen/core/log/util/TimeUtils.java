/*
 * Measures elapsed time for named events and formats timestamps. recordStartTime stores the
 * current time in a static map keyed by event and logs it. recordEndTime removes that entry and
 * logs the elapsed milliseconds, so a start is consumed by at most one end. Only the event is the
 * key; the tag is used just for logging.
 */
package com.netease.vopen.core.log.util;

import com.netease.vopen.core.log.UiLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 时间记录工具类
 */

public class TimeUtils {

    /**
     * A second start for the same event overwrites the first. The map is not synchronized.
     */
    private static Map<String, Long> timeRecords = new LinkedHashMap<>();

    public static void recordStartTime(String tag, String event) {
        try {
            long startTime = System.currentTimeMillis();
            timeRecords.put(event, startTime);
            UiLog.logInfo(tag, event + ": startTime = " + startTime);
        } catch (Exception e) {
            UiLog.logInfo(tag, event + ": recordStartTime error");
            e.printStackTrace();
        }
    }

    public static void recordEndTime(String tag, String event) {
        try {
            Long startTime = timeRecords.remove(event);
            if (startTime != null) {
                long endTime = System.currentTimeMillis();
                // The value is logged as endTime, but it is the duration: a start at 1000 and an
                // end at 1250 logs 250.
                UiLog.logInfo(tag, event + ": endTime = " + (endTime - startTime));
            } else {
                // This happens for an end without a start, or for a second end after the entry was
                // already removed.
                UiLog.logInfo(tag, event + ": recordEndTime error, startTime is null");
            }
        } catch (Exception e) {
            UiLog.logInfo(tag, event + ": recordEndTime error");
            e.printStackTrace();
        }
    }

    public static String formatTime(long time, String format){
        Date date = new Date(time);
        return formatTime(date, format);
    }

    public static String formatTime(Date date, String format){
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String showTime = "";
        try {
            // A formatting failure, such as a null date, leaves the empty string as the result.
            showTime = sdf.format(date);
        } catch (Exception e) {
        }
        return showTime;
    }

}
