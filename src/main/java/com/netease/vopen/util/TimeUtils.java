package com.netease.vopen.util;

import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.Calendar;

/**
 * Today's date and weekday as the alarm screen shows them, e.g. "3月5日" and "星期三".
 */
public class TimeUtils {

    public static String getDateText() {
        return TimeFormatUtil.formatNow("M月d日");
    }

    public static String getWeekText() {
        final String[] weekDays = {"日", "一", "二", "三", "四", "五", "六"};
        return "星期" + weekDays[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }
}
