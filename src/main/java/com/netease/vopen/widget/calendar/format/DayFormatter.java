package com.netease.vopen.widget.calendar.format;

import com.netease.vopen.widget.calendar.CalendarDay;

/**
 * Day formatter. Used to format days
 */
public interface DayFormatter {

    /**
     * Shared default day formatter, a {@link DayOfMonthFormatter}
     */
    DayFormatter DEFAULT = new DayOfMonthFormatter();

    /**
     * Called to format days
     *
     * @param day to format
     * @return day label
     */
    String formatDay(CalendarDay day);

}
