package com.netease.vopen.widget.calendar.format;

import com.netease.vopen.widget.calendar.CalendarUtils;

/**
 * Weekday formatter. Used to format inline table headers.
 */
public interface WeekdayFormatter {

    /**
     * Shared default weekday formatter, a {@link CalendarWeekdayFormatter}
     */
    WeekdayFormatter DEFAULT = new CalendarWeekdayFormatter(CalendarUtils.getInstance());

    /**
     * day uses Calendar.DAY_OF_WEEK numbering, 1 for Sunday through 7.
     */
    CharSequence getWeekdayName(int day);
}
