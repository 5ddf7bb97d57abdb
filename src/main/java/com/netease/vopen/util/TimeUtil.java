/*
 * Formats timestamps and durations into short display strings and tests calendar relations between
 * times, in the default time zone and locale. Relative labels compare against the current clock
 * and against today's local midnight. That midnight is found by zeroing a Date's hour, minute and
 * second and trimming the milliseconds. A separate map pairs recordStartTime and recordEndTime
 * calls by key to measure and log elapsed time.
 */
package com.netease.vopen.util;

import com.netease.vopen.core.log.UiLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class TimeUtil {

    public static int ONE_MINUTE_MILLIS = 1 * 60 * 1000;
    public static int THREE_MINUTES_MILLIS = 3 * 60 * 1000;
    public static int ONE_HOUR_MILLIS = 60 * ONE_MINUTE_MILLIS;
    public static int ONE_DAY_MILLIS = 24 * ONE_HOUR_MILLIS;
    public static int TEN_DAYS_MILLIS = 10 * ONE_DAY_MILLIS;
    /**
     * The cast makes the product a long, because 365 days of milliseconds is 31,536,000,000,
     * beyond the int range.
     */
    public static long ONE_YEAR_MILLIS = 365 * (long) ONE_DAY_MILLIS;

    public static String getFriendlyTime(long time) {
        long now = System.currentTimeMillis();
        long diff = now - time;

        String result;
        // Future times give a negative diff, so they also land on the just-now label.
        if (diff < THREE_MINUTES_MILLIS) {
            result = "刚刚";
        } else if (diff < ONE_HOUR_MILLIS) {
            int minutes = (int) (diff / ONE_MINUTE_MILLIS);
            result = minutes + "分钟前";
        } else if (diff < ONE_DAY_MILLIS) {
            // Counts truncate: a diff of 2.5 hours gives 2 hours.
            int hours = (int) (diff / ONE_HOUR_MILLIS);
            result = hours + "小时前";
        } else if (diff < TEN_DAYS_MILLIS) {
            int days = (int) (diff / ONE_DAY_MILLIS);
            result = days + "天前";
        } else if (isSameYear(now, time)) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.getDefault());
            Date d = new Date(time);
            result = sdf.format(d);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            Date d = new Date(time);
            result = sdf.format(d);
        }
        return result;
    }

    public static String getDayLabel(long time) {
        if (time == 0) {
            return "未知";
        }

        Date today = new Date(System.currentTimeMillis());
        today.setHours(0);
        today.setMinutes(0);
        today.setSeconds(0);

        // The Date setters leave milliseconds untouched, so dividing and multiplying by 1000 drops
        // them and lands exactly on midnight. long1 is the next midnight, one fixed 24-hour day
        // later.
        long long2 = today.getTime() / 1000 * 1000;
        long long1 = long2 + ONE_DAY_MILLIS;

        // Times from tomorrow on and times before yesterday both get the full date; only today and
        // yesterday get labels.
        if (time >= long1) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            Date d = new Date(time);
            return sdf.format(d);
        } else if (time >= long2) {
            return "今天";
        } else if (time >= long2 - ONE_DAY_MILLIS) {
            return "昨天";

        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            Date d = new Date(time);
            return sdf.format(d);

        }
    }

    public static String formatDurationMs(int ms) {
        StringBuilder timeStr = new StringBuilder();

        // Minutes are not capped at 59: 3,700,000 ms gives 61 minutes and 40 seconds, printed as
        // 61'40".
        int minute = ms / (1000 * 60);
        int second = (ms - minute * 60 * 1000) / 1000;
        if (minute < 10) {
            timeStr.append("0" + minute + "'");
        } else {
            timeStr.append(minute + "'");
        }

        if (second < 10) {
            timeStr.append("0" + second + "\"");
        } else {
            timeStr.append(second + "\"");
        }

        String result = timeStr.toString();

        if (result.equals("")) {
            return "...";
        }

        return result;
    }

    public static String formatDurationSec(long seconds) {
        StringBuilder timeStr = new StringBuilder();

        // For example, 754 seconds splits into 12 minutes and 34 seconds, printed as 12'34".
        long minute = seconds / 60;
        long second = seconds - 60 * minute;
        if (minute < 10) {
            timeStr.append("0" + minute + "'");
        } else {
            timeStr.append(minute + "'");
        }

        if (second < 10) {
            timeStr.append("0" + second + "\"");
        } else {
            timeStr.append(second + "\"");
        }

        String result = timeStr.toString();

        if (result.equals("")) {
            return "...";
        }

        return result;
    }

    public static String getChineseWeekday(int year, int month, int day) {
        final String[] weekDays = {"日", "一", "二", "三", "四", "五", "六"};

        int w = 0;
        // January and February count as months 13 and 14 of the previous year, as the weekday
        // formula requires.
        if (month == 1 || month == 2) {
            month += 12;
            year--;
        }
        // Month is 1-based. w runs from 0 for Monday to 6 for Sunday, while weekDays starts at
        // Sunday, so the switch maps w to index w + 1 and maps 6 to index 0.
        w = (day + 2 * month + 3 * (month + 1) / 5 + year + year / 4 - year / 100 + year / 400) % 7;
        switch (w) {
            case 0:
                return weekDays[1];
            case 1:
                return weekDays[2];
            case 2:
                return weekDays[3];
            case 3:
                return weekDays[4];
            case 4:
                return weekDays[5];
            case 5:
                return weekDays[6];
            case 6:
                return weekDays[0];
        }

        return "";
    }

    public static int getCurrentHour() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Hour from 0 to 23 in the default time zone.
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static String formatDotDate(long t) {
        // Passing the long goes through DateFormat.format(Object), which accepts a Number as epoch
        // milliseconds.
        return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(t);
    }

    public static String formatMonthDay(long t) {
        return new SimpleDateFormat("MM.dd", Locale.getDefault()).format(t);
    }

    public static String formatSecondsOrMinutes(long seconds) {
        if (seconds < 0) {
            seconds = 0L;
        }
        StringBuffer sb = new StringBuffer();
        if (seconds <= 59){
            sb.append(seconds);
            sb.append("秒");
        }else {
            // Minutes round up: 61 seconds gives 61 / 60 = 1.017, shown as 2 minutes.
            int times = (int) Math.ceil(seconds / 60f);
            sb.append(times);
            sb.append("分钟");
        }
        return sb.toString();
    }

    public static String formatClock(long seconds) {
        if (seconds < 0) {
            seconds = 0L;
        }
        StringBuffer sb = new StringBuffer();
        int sec = (int) (seconds % 60);
        // For example, 3725 seconds gives 5 seconds, 2 minutes and 1 hour, printed as 01:02:05.
        // The hour part is left out when it is zero, so 59 seconds prints 00:59.
        int min = (int) ((seconds - sec) / 60 % 60);
        int hour = (int) ((seconds - min * 60 - sec) / 3600);

        if (hour > 0 && hour < 10) {
            sb.append("0" + hour + ":");
        } else if (hour >= 10) {
            sb.append(hour + ":");
        }

        if (min < 10) {
            sb.append("0" + min + ":");
        } else {
            sb.append(min + ":");
        }

        if (sec < 10) {
            sb.append("0" + sec);
        } else {
            sb.append(sec);
        }

        return sb.toString();
    }

    public static String formatSmartDate(long time) {
        long now = System.currentTimeMillis();
        Date today = new Date(now);
        today.setHours(0);
        today.setMinutes(0);
        today.setSeconds(0);

        long dateLong = today.getTime() / 1000 * 1000;

        // Any time from today's midnight on shows as hour and minute; the day before shows the
        // yesterday label.
        if (time >= dateLong) {
            return formatHourMinute(time);
        } else if (time >= dateLong - ONE_DAY_MILLIS) {
            return "昨天";
        } else if (isSameYear(now, time)) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM.dd", Locale.getDefault());
            return sdf.format(time);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            return sdf.format(time);
        }
    }

    public static String formatRecentTime(long time) {
        long now = System.currentTimeMillis();

        Date today = new Date(now);
        today.setHours(0);
        today.setMinutes(0);
        today.setSeconds(0);

        long dateLong = today.getTime() / 1000 * 1000;
        // A time less than a minute old, or in the future, shows as just now before the midnight
        // checks run.
        if (now - time < ONE_MINUTE_MILLIS) {
            return "刚刚";
        } else if (time >= dateLong) {
            return formatHourMinute(time);
        } else if (time >= dateLong - ONE_DAY_MILLIS) {
            return "昨天";
        } else if (isSameYear(now, time)) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM.dd", Locale.getDefault());
            return sdf.format(time);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            return sdf.format(time);
        }
    }

    public static String formatHourMinute(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(time);
    }

    public static boolean isExpiredAfterFourDays(long time) {
        // Four days in milliseconds is 345,600,000, which fits in an int.
        time += ONE_DAY_MILLIS * 4;
        Date today = new Date(time);
        today.setHours(0);
        today.setMinutes(0);
        today.setSeconds(0);
        long expireLong = today.getTime();
        // The shifted time is cut back to the start of its day, apart from its leftover
        // milliseconds. So a time from any hour of one day expires once the fourth day after it
        // begins.
        return System.currentTimeMillis() - expireLong > 0;
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2);
        return isSameDay(cal1, cal2);
    }

    private static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            return false;
        }

        // Compares year and day of year in the default zone; the null check cannot trip from the
        // public overload, which always passes fresh calendars.
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1
                .get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    public static boolean isSameYear(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2);
        return isSameYear(cal1, cal2);
    }

    private static boolean isSameYear(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            return false;
        }

        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR));
    }

    public static ArrayList<String> splitHourMinute(long duration) {
        if (duration < 0) {
            duration = 0L;
        }
        long hour = duration / 3600;
        // Returns whole hours and the leftover minutes as strings: 3725 seconds gives 1 and 2.
        long minute = (duration / 60) % 60;
        long second = duration % 60;
        ArrayList<String> list = new ArrayList<String>();
        list.add(hour + "");
        list.add(minute + "");
        return list;
    }

    /**
     * Start times keyed by the what argument. A second start with the same key overwrites the
     * first, and tag is used only in log lines.
     */
    private static Map<String, Long> startTimes = new LinkedHashMap<String, Long>();

    public static void recordStartTime(String tag, String what) {
        try {
            long startTime = System.currentTimeMillis();
            startTimes.put(what, startTime);
            UiLog.logInfo(tag, what + ": startTime = " + startTime);
        } catch (Exception e) {
            UiLog.logInfo(tag, what + ": recordStartTime error");
            e.printStackTrace();
        }
    }

    public static long recordEndTime(String tag, String what) {
        long milliseconds = 0;
        try {
            // Removing the entry pairs each start with one end; a missing start is logged and 0 is
            // returned.
            Long startTime = startTimes.remove(what);
            if (startTime != null) {
                milliseconds = System.currentTimeMillis() - startTime;
                UiLog.logInfo(tag, what + ": endTime = " + milliseconds);
            } else {
                UiLog.logInfo(tag, what + ": recordEndTime error, startTime is null");
            }
        } catch (Exception e) {
            UiLog.logInfo(tag, what + ": recordEndTime error");
            e.printStackTrace();
        }
        return milliseconds;
    }
}
