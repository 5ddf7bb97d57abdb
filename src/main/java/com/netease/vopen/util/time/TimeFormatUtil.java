/*
 * Static helpers that turn millisecond timestamps and second counts into Chinese display strings:
 * relative times, clock-style durations, day/hour/minute spans and watch-progress descriptions,
 * plus parsing and formatting of dates from pattern strings. The relative-time methods compare
 * calendar fields of the input with the current clock in the default time zone, so their results
 * depend on when and where they run. Parsing comes in three forms: parseDate falls back to the
 * current time on failure, parseDateOrNull returns null, and parseMillisOrZero turns that null
 * into 0. The day-counting methods build on parseDate and today, and both progress descriptions
 * treat progress of types 1 and 16 as seconds and every other type as milliseconds. Each call
 * creates its own Calendar and SimpleDateFormat instances, so no mutable state is shared between
 * calls.
 */
package com.netease.vopen.util.time;

import android.text.format.DateUtils;

import com.netease.vopen.db.DownloadDatabase.PlayHistory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtil {

    /**
     * 将时间转换为相对时间
     */
    public static String formatRelativeTime(long tillis) {
        String dateTime = "";

        Calendar postCalendar = Calendar.getInstance();
        postCalendar.setTimeInMillis(tillis);

        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());

        long tillisNow = nowCalendar.getTimeInMillis();

        // Positive for past timestamps; a future timestamp gives a negative offset, which fails
        // both elapsed-time branches and leaves the decision to the calendar-date checks.
        long offsetMilliseconds = tillisNow - tillis;
        long offsetSecond = offsetMilliseconds / 1000;
        // Integer division truncates, so 59,999 ms counts as 0 minutes; the first branch covers 0
        // to 59 seconds, and offsetMinute > 0 below then covers 60 to 3,599 seconds.
        long offsetMinute = offsetMilliseconds / (60 * 1000);

        // 小于一分钟
        if ((offsetSecond < 60) && (offsetSecond >= 0)) {
            dateTime = "刚刚";
        }
        // 小于一个小时
        else if ((offsetMinute < 60) && (offsetMinute > 0)) {
            // The offset is already under an hour here, so the modulo leaves it unchanged; e.g.
            // 150,000 ms / 60,000 = 2 gives "2分钟前".
            int minutes = (int) (offsetMilliseconds % (60 * 60 * 1000) / (60 * 1000));
            dateTime = minutes + "分钟前";
        }
        // 就是今天
        else if (postCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && postCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)
                && postCalendar.get(Calendar.DATE) == nowCalendar.get(Calendar.DATE)) {
            // Reached for posts at least an hour old that are still on today's date, shown as a
            // bare clock time such as "09:05".
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
            dateTime = sdf.format(postCalendar.getTime());
        } else {
            // 就是昨天
            nowCalendar.add(Calendar.DATE, -1);
            // nowCalendar has just moved back one day; Calendar.add rolls month and year, so the
            // first day of a month correctly compares with the last day of the previous month.
            if (postCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                    && postCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)
                    && postCalendar.get(Calendar.DATE) == nowCalendar.get(Calendar.DATE)) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
                dateTime = "昨天 " + sdf.format(postCalendar.getTime());
            } else {
                // 就是前天，否则直接显示实际日期
                nowCalendar.add(Calendar.DATE, -1);
                if (postCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                        && postCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)
                        && postCalendar.get(Calendar.DATE) == nowCalendar.get(Calendar.DATE)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
                    dateTime = "前天 " + sdf.format(postCalendar.getTime());
                } else {
                    // Anything older than two days ago, and any future time not on today's date,
                    // gets the full date and time.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                    dateTime = sdf.format(postCalendar.getTime());
                }
            }
        }

        return dateTime;
    }


    /**
     * 将时间转换为相对时间
     */
    public static String formatRelativeTimeHours(long tillis) {
        String dateTime = "";

        Calendar postCalendar = Calendar.getInstance();
        postCalendar.setTimeInMillis(tillis);

        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());

        long tillisNow = nowCalendar.getTimeInMillis();

        long offsetMilliseconds = tillisNow - tillis;
        long offsetSecond = offsetMilliseconds / 1000;
        long offsetMinute = offsetMilliseconds / (60 * 1000);
        // Truncated whole hours elapsed; e.g. 5,400,000 ms gives 1.
        long offsetHours = offsetMilliseconds / (3600 * 1000);

        // 小于三分钟
        if ((offsetSecond < 60 * 3) && (offsetSecond >= 0)) {
            dateTime = "刚刚";
        }
        // 小于一个小时
        else if ((offsetMinute < 60) && (offsetMinute >= 0)) {
            int minutes = (int) (offsetMilliseconds % (60 * 60 * 1000) / (60 * 1000));
            dateTime = minutes + "分钟前";
        }
        // 小于24小时
        else if (offsetHours < 24 && offsetHours >= 1) {
            dateTime = offsetHours + "小时前";
        } else {
            // 就是昨天
            nowCalendar.add(Calendar.DATE, -1);
            // Only offsets of 24 hours or more (or future times) get here, so "昨天" appears only
            // when the post is a full day old yet still on yesterday's date, e.g. posted 22:00
            // yesterday when it is now 23:00.
            if (postCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                    && postCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)
                    && postCalendar.get(Calendar.DATE) == nowCalendar.get(Calendar.DATE)) {
                dateTime = "昨天";
            } else {
                // 就是前天，否则直接显示实际日期
                nowCalendar.add(Calendar.DATE, -1);
                if (postCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                        && postCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)
                        && postCalendar.get(Calendar.DATE) == nowCalendar.get(Calendar.DATE)) {
                    dateTime = "前天";
                } else {
                    // Older posts show the date alone, with slashes and no time.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
                    dateTime = sdf.format(postCalendar.getTime());
                }
            }
        }
        return dateTime;
    }

    /**
     * 将时间转换为相对时间
     */
    public static String formatRelativeTimeShort(long tillis) {
        String dateTime = "";

        Calendar postCalendar = Calendar.getInstance();
        postCalendar.setTimeInMillis(tillis);

        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());

        long tillisNow = nowCalendar.getTimeInMillis();

        long offsetMilliseconds = tillisNow - tillis;
        long offsetSecond = offsetMilliseconds / 1000;
        long offsetMinute = offsetMilliseconds / (60 * 1000);

        // 小于三分钟
        if ((offsetSecond < 60 * 3) && (offsetSecond >= 0)) {
            dateTime = "刚刚";
        }
        // 小于一个小时
        else if ((offsetMinute < 60) && (offsetMinute >= 0)) {
            int minutes = (int) (offsetMilliseconds % (60 * 60 * 1000) / (60 * 1000));
            dateTime = minutes + "分钟前";
        }
        // 就是今天
        else if (postCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && postCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)
                && postCalendar.get(Calendar.DATE) == nowCalendar.get(Calendar.DATE)) {
            // Today, but an hour or more ago, shown as "HH:mm".
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
            dateTime = sdf.format(postCalendar.getTime());
        } else {
            // 就是昨天
            nowCalendar.add(Calendar.DATE, -1);
            if (postCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                    && postCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)
                    && postCalendar.get(Calendar.DATE) == nowCalendar.get(Calendar.DATE)) {
                // Unlike formatRelativeTime, yesterday and the day before show only the label,
                // with no clock time.
                dateTime = "昨天";
            } else {
                // 就是前天，否则直接显示实际日期
                nowCalendar.add(Calendar.DATE, -1);
                if (postCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                        && postCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)
                        && postCalendar.get(Calendar.DATE) == nowCalendar.get(Calendar.DATE)) {
                    dateTime = "前天";
                } else {
                    // Anything older falls back to a slash date with no time.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
                    dateTime = sdf.format(postCalendar.getTime());
                }
            }
        }

        return dateTime;
    }

    /**
     * 将时间转换为日相对时间
     */
    public static String formatDayRelativeTime(long tillis) {
        String dateTime = "";

        Calendar postCalendar = Calendar.getInstance();
        postCalendar.setTimeInMillis(tillis);

        int y = postCalendar.get(Calendar.YEAR);
        // The +1 makes the month 1-based, but since it is only compared for equality with m1 it
        // does not change the outcome.
        int m = postCalendar.get(Calendar.MONTH) + 1;
        int d = postCalendar.get(Calendar.DATE);

        // postCalendar is reused to read the current date; the input's fields have already been
        // saved in y, m and d.
        postCalendar.setTime(new Date());
        int y1 = postCalendar.get(Calendar.YEAR);
        int m1 = postCalendar.get(Calendar.MONTH) + 1;
        int d1 = postCalendar.get(Calendar.DATE);

        if (y == y1 && m == m1 && d == d1) {
            // Each branch restores the input time first, because the calendar now holds the
            // current time.
            postCalendar.setTimeInMillis(tillis);
            dateTime = "今天" + new SimpleDateFormat("HH:mm", Locale.CHINA).format(postCalendar.getTime());
        } else if (isTomorrow(tillis)) {
            postCalendar.setTimeInMillis(tillis);
            dateTime = "明天" + new SimpleDateFormat("HH:mm", Locale.CHINA).format(postCalendar.getTime());
        } else {
            postCalendar.setTimeInMillis(tillis);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            dateTime = sdf.format(postCalendar.getTime());
        }

        return dateTime;
    }

    /**
     * 返回视频时长
     *
     * @param second 秒数
     * @return 02:54
     */
    public static String formatDuration(final int second) {
        // Zero and negative counts both show "00:00".
        if (second <= 0) {
            return "00:00";
        }
        String res = "";
        int value_h = second / 3600;
        int value_m = (second % 3600) / 60;
        int value_s = second % 60;

        // Hours are unpadded and shown only when non-zero; e.g. 3725 gives h=1, m=2, s=5 and
        // "1:02:05", while 174 gives "02:54".
        if (value_h > 0) {
            res += value_h + ":";
        }
        if (value_m > 0) {
            if (value_m < 10) {
                res += "0" + value_m + ":";
            } else {
                res += value_m + ":";
            }

        } else {
            // A zero minute field is still written as "00:", so the output always has at least a
            // minutes and a seconds part.
            res += "00:";
        }
        if (value_s < 10) {
            res += "0" + value_s;
        } else {
            res += "" + value_s;
        }

        return res;
    }

    /**
     * 返回视频时长
     *
     * @param second 秒数
     * @return 01:02:54
     */
    public static String formatDurationWithHours(final int second) {
        if (second <= 0) {
            return "00:00";
        }
        String res = "";
        int value_h = second / 3600;
        int value_m = (second % 3600) / 60;
        int value_s = second % 60;

        // Hours are padded to two digits but still omitted when zero; e.g. 3774 gives "01:02:54",
        // 36000 gives "10:00:00" and 174 gives "02:54".
        if (value_h > 0) {
            if (value_h < 10) {
                res = "0" + value_h + ":";
            } else {
                res = value_h + ":";
            }
        }
        if (value_m > 0) {
            if (value_m < 10) {
                res += "0" + value_m + ":";
            } else {
                res += value_m + ":";
            }

        } else {
            res += "00:";
        }
        if (value_s < 10) {
            res += "0" + value_s;
        } else {
            res += value_s;
        }

        return res;
    }

    public static String formatFullDateTime(Long sendTime) {
        // No locale is passed, so the default locale's formatting rules apply.
        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Unboxing a null sendTime here throws NullPointerException.
        final Date date = new Date(sendTime);
        return df.format(date).toString();
    }

    /**
     * Ordered from Sunday to Saturday at indices 0 to 6.
     */
    static final String[] weekNames = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static Date parseDate(String strDate, String strFomat) {
        // The pattern is compiled outside the try, so an invalid or null pattern throws to the
        // caller.
        SimpleDateFormat df = new SimpleDateFormat(strFomat);
        Date value = null;
        try {
            // With non-lenient parsing, out-of-range fields such as month 13 fail instead of
            // rolling into the next year.
            df.setLenient(false);
            value = df.parse(strDate);
        } catch (Exception e) {
            // Any parse failure, including a null strDate, yields the current time, so the result
            // is never null.
            value = new Date(System.currentTimeMillis());
        }
        return value;
    }

    public static long parseTimeMillis(String strDate, String strFomat) {
        // Safe to dereference, because parseDate never returns null.
        return parseDate(strDate, strFomat).getTime();
    }

    public static String formatDate(Date date, String strFomat) {
        SimpleDateFormat df = new SimpleDateFormat(strFomat);
        String message = "";
        try {
            // Any exception from formatting, such as a null date, is swallowed and leaves the
            // empty string.
            message = df.format(date);
        } catch (Exception e) {
        }
        return message;
    }

    /**
     * 返回现在的时间.
     *
     * @param strFomat 时间格式
     */
    public static String formatNow(String strFomat) {
        return formatDate(new Date(), strFomat);
    }

    /**
     * 返回一个时间值离开现在过了多少天
     *
     * @param strBoday yyyy-MM-dd
     */
    public static long daysSince(String strBoday) {
        // Both dates are parsed at midnight in the same default zone, so their difference is a
        // whole number of days.
        Date nowDate = TimeFormatUtil.parseDate(TimeFormatUtil.today(),
                "yyyy-MM-dd");
        Date bodyDate = TimeFormatUtil.parseDate(strBoday, "yyyy-MM-dd");

        long nowSecond = nowDate.getTime();
        long bodySecond = bodyDate.getTime();

        long care = nowSecond - bodySecond;
        // Dividing by 86,400,000 ms per day means a date three days before today gives 3, and a
        // future date gives a negative count.
        return care / 86400000;
    }

    /**
     * 计算两个时间之间间隔了多少天
     *
     * @param endDateStr   结束时间
     * @param startDateStr 开始时间
     * @param strFormat    时间格式
     */
    public static int daysBetween(String endDateStr, String startDateStr, String strFormat) {
        // 86,400,000 still fits in an int.
        int INTERVAL_MILLI = (24 * 60 * 60 * 1000);
        int intDiffFadeTimeDays = 0;
        try {
            Date endDate = parseDate(endDateStr, strFormat);
            Date startDate = parseDate(startDateStr, strFormat);
            // The division truncates toward zero, and an end date before the start date gives a
            // negative count.
            intDiffFadeTimeDays = (int) ((endDate.getTime() - startDate.getTime()) / INTERVAL_MILLI);
        } catch (Exception e) {
            // parseDate already absorbs parse errors, so this catch only sees errors thrown by the
            // SimpleDateFormat constructor, such as a bad or null pattern; the result then stays
            // 0.
            e.printStackTrace();
        }
        return intDiffFadeTimeDays;
    }

    /**
     * 获取显示日期 yyyy-MM-dd
     */
    public static String today() {
        return formatDate(new Date(), "yyyy-MM-dd");
    }

    public static String formatDate(long time, String strFormat) {
        return formatDate(new Date(time), strFormat);
    }

    /**
     * 将字符串转为毫秒时间戳，解析失败时返回0
     *
     * @param dateStr 时间字符串
     * @param fmtStr  时间格式
     * @return 毫秒时间戳
     */
    public static long parseMillisOrZero(String dateStr, String fmtStr) {
        Date date = parseDateOrNull(dateStr, fmtStr);
        // A failed parse becomes 0.
        return date == null ? 0 : toMillis(date);
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }

    public static Date parseDateOrNull(String dateStr, String fmtStr) {
        // Unlike parseDate, this uses Locale.CHINA and keeps lenient parsing, so month 13 rolls
        // into the next year instead of failing.
        SimpleDateFormat df = new SimpleDateFormat(fmtStr, Locale.CHINA);
        Date value = null;
        try {
            value = df.parse(dateStr);
        } catch (Exception e) {
            // A pattern error from the constructor above propagates, while a parse failure is
            // logged and returns null.
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 描述课程的观看进度<br>
     * 剩余不超过2秒时显示“已看完”，剩余不足1分钟时显示“剩余不足1分钟”，否则显示已观看时长<br>
     * 类型1、16显示为“播放”
     *
     * @param mVideo_length 总时长（秒）
     * @param progress      观看进度，类型1、16为秒，其余为毫秒
     * @param mediaType     类型
     */
    public static String describeWatchProgress(int mVideo_length, int progress, int mediaType) {

        //进度单位默认为毫秒，类型1、16的进度单位为秒
        int progressSeconds = progress / 1000;
        // For types 1 and 16, progress is already in seconds, so the division above is discarded.
        if (mediaType == 1 || mediaType == 16) {
            progressSeconds = progress;
        }

        //剩余时间
        int surplus_length = mVideo_length - progressSeconds;
        String describe = "";

        //观看时长在1分钟以上
        if (progressSeconds > 60) {

            // A remainder of two seconds or less counts as finished; e.g. length 600 with progress
            // 599,000 ms gives 599 s, a remainder of 1 and "已看完".
            if (surplus_length <= 2) {
                describe = "已看完";
            } else if (surplus_length < 60) {
                // A remainder of 3 to 59 seconds.
                describe = "剩余不足1分钟";
            } else {
                // DateUtils.formatElapsedTime gives "MM:SS", or "H:MM:SS" once an hour is reached;
                // e.g. 125 s gives "已观看02:05".
                describe = String.format("已观看%s", DateUtils.formatElapsedTime(progressSeconds));
            }

        } else {
            //0或者小于1分钟
            if (progress > 0) {
                // This tests the raw progress, so 500 ms, which truncates to 0 seconds, still
                // counts as watched for under a minute rather than unwatched.
                describe = "观看不足1分钟";
            } else {
                describe = "未观看";
            }

        }

        if (mediaType == 1 || mediaType == 16) {
            // "观看" is replaced before "看完", so "已看完" becomes "已播放完" and "未观看" becomes "未播放".
            describe = describe.replace("观看", "播放").replace("看完", "播放完");
        }

        return describe;
    }


    /**
     * 描述本地播放记录的观看进度<br>
     * 最后一集看完显示“已看完”，其他集看完显示“第38集 已看完”<br>
     * 否则显示“第N集 观看至”已观看时长，或“第N集 观看不足1分钟”<br>
     * 类型1显示为“播放”
     *
     * @param record 本地播放记录
     */
    public static String describeWatchProgress(PlayHistory record) {
        String describe = "";

        //进度单位默认为毫秒，类型1、16的进度单位为秒
        int progress = record.mPlay_position / 1000;
        // The same unit rule as the other overload: types 1 and 16 store seconds, the rest
        // milliseconds.
        if (record.m_type == 1 || record.m_type == 16) {
            progress = record.mPlay_position;
        }

        //有观看进度
        if (progress > 0) {
            // Exactly 60 seconds still counts as under a minute, the same as in the other
            // overload.
            if (progress <= 60) {
                describe = "第" + record.mVideo_index + "集 观看不足1分钟";
            } else {

                //剩余时间
                int surplus_length = record.mVideo_length - progress;

                // A remainder of two seconds or less counts as finished.
                if (surplus_length <= 2) {
                    //剩余 <= 2秒时，认为看完了
                    if (record.mVideo_index == record.mVideo_count) {
                        // The last episode gets a bare "已看完" with no episode number.
                        describe = "已看完";
                    } else {
                        describe = String.format("第%s集 已看完", String.valueOf(record.mVideo_index));
                    }
                } else {
                    // e.g. episode 3 at 125 s gives "第3集 观看至02:05".
                    describe = "第" + record.mVideo_index + "集 观看至" + String.format("%s", DateUtils.formatElapsedTime(progress));
                }
            }
        } else {
            // With no progress, a positive episode index is still described as watched for under a
            // minute; an index of 0 or less leaves the empty string.
            if (0 < record.mVideo_index) {
                describe = "第" + record.mVideo_index + "集 观看不足1分钟";
            }
        }

        // Here only type 1 gets the wording swap, not type 16, although both share the seconds
        // unit above.
        if (record.m_type == 1) {
            describe = describe.replace("观看", "播放").replace("看完", "播放完");
        }

        return describe;
    }


    /**
     * 格式化 yyyy/MM/dd 如 2016/03/27
     *
     * @param mills 时间戳
     */
    public static String formatSlashDate(long mills) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
        // DateFormat.format(Object) accepts the boxed Long as epoch milliseconds.
        return sdf.format(mills);
    }


    /**
     * 判断一个时间是否是今天
     */
    public static boolean isToday(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        // Year, month and day are compared in the default time zone, so any time from midnight to
        // 23:59:59.999 today matches.
        return c.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && c.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                && c.get(Calendar.DATE) == now.get(Calendar.DATE);
    }

    /**
     * 判断一个时间是否是明天
     */
    public static boolean isTomorrow(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        // add rolls over month and year ends, so on the last day of a year, tomorrow is January 1
        // of the next year.
        now.add(Calendar.DATE, 1);
        return c.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && c.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                && c.get(Calendar.DATE) == now.get(Calendar.DATE);
    }

    /**
     * 返回形如'X天X小时X分'的时长，天数为0时省略
     *
     * @param mills 毫秒数
     */
    public static String formatDurationDayHourMinute(long mills) {
        // Seconds are truncated; e.g. 93,780,000 ms gives 1,563 minutes, which is 26 hours and 1
        // day, then 3 minutes and 2 hours remain, giving "1天2小时3分".
        int mins = (int) (mills / 1000 / 60);
        int hours = mins / 60;
        int days = hours / 24;
        mins = mins % 60;
        hours = hours % 24;
        String res = "";
        if (days != 0)
            res += days + "天";
        // Hours and minutes are always written, even when zero, so 30,000 ms gives "0小时0分".
        res += hours + "小时";
        res += mins + "分";
        return res;

    }


    /**
     * 返回形如'XX天XX小时XX分'的字符串
     *
     * @param lesson 毫秒数
     */
    public static String formatDurationSeconds(long lesson) {
        long sec = lesson / 1000;
        long day = sec / 86400;
        long hour = (sec % 86400) / 3600;
        long minute = (sec % 3600) / 60;
        long second = sec % 60;
        // Once there is a whole day, hours and minutes are always shown, even when zero.
        if (day > 0) {
            return day + "天" + hour + "小时" + minute + "分";
        }
        if (hour > 0 || minute > 0) {
            return hour + "小时" + minute + "分";
        }
        // A span of 1 to 59 seconds is rounded up to one minute; e.g. 45,000 ms gives "0小时1分".
        if (second > 0 && hour == 0 && minute == 0) {
            return "0小时1分";
        }
        // Reached for spans under one second.
        return "0小时0分";
    }


    /**
     * 格式化时长，如 不足1分钟、3分钟、45分钟、1小时45分钟<br>
     * 距总时长不超过2秒时返回“完”
     *
     * @param mVideo_length 总时长（秒）
     * @param play_position 播放位置（秒）
     */
    public static String formatRemainingTime(int mVideo_length, int play_position) {
        String describe = "";
        // The text describes play_position itself, how far playback got, not the time left; the
        // remainder only decides whether to show "完".
        if (mVideo_length - play_position > 2) {
            // e.g. 3,900 s gives hour 1 and minute 5, shown as "1小时5分钟", while 125 s gives "2分钟".
            if (play_position > 60) {
                int hour = play_position / 3600;
                int minute = play_position % 3600 / 60;
                if (hour > 0) {
                    describe = hour + "小时" + minute + "分钟";
                } else {
                    describe = minute + "分钟";
                }
            } else {
                describe = "不足1分钟";
            }
        } else {
            // Within two seconds of the end, or past it.
            describe = "完";
        }

        return describe;
    }
}
