/*
 * Turns timestamps and durations into display strings: relative "ago" labels, today or yesterday
 * labels, minute and second durations, and the current hour. The millisecond constants are public,
 * non-final static ints, set in static blocks in declaration order. Each one builds on the one
 * before, starting from MINUTE_MILLIS. Dates use the default locale and time zone.
 */
package com.netease.vopen.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtils {
    /**
     * Reassigning any of these at runtime moves every threshold that uses it. The largest, three
     * days, is 259,200,000 and fits int.
     */
    public static int MINUTE_MILLIS;
    static {MINUTE_MILLIS = (1000 * 60);}
    public static int JUST_NOW_THRESHOLD_MILLIS;
    static {JUST_NOW_THRESHOLD_MILLIS = (3 * MINUTE_MILLIS);}
    public static int HOUR_MILLIS;
    static {HOUR_MILLIS = (MINUTE_MILLIS * 60);}
    public static int DAY_MILLIS;
    static {DAY_MILLIS = (HOUR_MILLIS * 24);}
    public static int THREE_DAYS_MILLIS;
    static {THREE_DAYS_MILLIS = (3 * DAY_MILLIS);}

    /**
     * 格式化时间显示
     */
    public static String formatRelativeTime(long whenMillis){
        long now = System.currentTimeMillis();
        long span = now - whenMillis;

        String result;
        // A future timestamp gives a negative span and so "刚刚". Counts use integer division, so a
        // span of 5.5 minutes shows "5分钟前", and 150,000 ms is still "刚刚".
        if (span < JUST_NOW_THRESHOLD_MILLIS) {
            result = "刚刚";
        } else if (span < HOUR_MILLIS) {
            result = String.valueOf(span / MINUTE_MILLIS) + "分钟前";
        } else if (span < DAY_MILLIS) {
            result = String.valueOf(span / HOUR_MILLIS) + "小时前";
        } else if (span < THREE_DAYS_MILLIS) {
            result = String.valueOf(span / DAY_MILLIS) + "天前";
        } else {
            Date data = new Date(whenMillis);
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            result = mSimpleDateFormat.format(data);
        }

        return result;
    }

    /**
     * 格式化为今天、昨天或日期
     */
    public static String formatDayLabel(long whenMillis) {

        if(whenMillis == 0){
            return "未知";
        }

        String result;

        // The deprecated setters give local midnight but keep the milliseconds, which the next
        // line subtracts to reach the exact start of today.
        Date now = new Date(System.currentTimeMillis());
        now.setHours(0);
        now.setMinutes(0);
        now.setSeconds(0);
        long today = now.getTime() - now.getTime() % 1000;
        // Tomorrow's midnight or later prints a date. From today's midnight on is "今天", the 24
        // hours before that are "昨天", and anything earlier prints a date.
        if (whenMillis >= today + DAY_MILLIS) {
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            now.setTime(whenMillis);
            result = mSimpleDateFormat.format(now);
        } else if (whenMillis >= today) {
            result = "今天";
        } else if (whenMillis >= today - DAY_MILLIS) {
            result = "昨天";
        } else {
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            now.setTime(whenMillis);
            result = mSimpleDateFormat.format(now);
        }

        return result;
    }

    /**
     * 把毫秒转成**'**"
     */
    public static String formatDurationMs(int ms) {
        StringBuilder duration = new StringBuilder();
        // Minutes are not capped at 59, and leftover milliseconds are dropped. For example,
        // 3,725,000 ms gives 62 and 5, so 62'05".
        int minute = ms / 60000;
        int second = (ms - minute * 60 * 1000) / 1000;
        if (minute < 10)
            duration.append("0" + minute + "'");
        else
            duration.append(minute + "'");

        if (second < 10)
            duration.append("0" + second + "\"");
        else
            duration.append(second + "\"");
        return duration.toString().equals("") ? "..." : duration.toString();
    }

    /**
     * 把秒转成00'00''
     */
    public static String formatDurationSeconds(long seconds) {
        StringBuilder duration = new StringBuilder();
        // For example, 125 seconds gives 2 and 5, so 02'05".
        long minute = seconds / 60;
        long second = seconds - minute * 60;
        if (minute < 10)
            duration.append("0" + minute + "'");
        else
            duration.append(minute + "'");

        if (second < 10)
            duration.append("0" + second + "\"");
        else
            duration.append(second + "\"");
        return duration.toString().equals("") ? "..." : duration.toString();
    }

    /**
     * 获取当前小时
     */
    public static int getCurrentHour(){
        // Uses the default time zone; the value ranges from 0 to 23.
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.HOUR_OF_DAY);
    }
}
