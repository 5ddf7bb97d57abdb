/*
 * Formats a CalendarDay's date as its day of month in the default locale.
 */
package com.netease.vopen.widget.calendar.format;

import com.netease.vopen.widget.calendar.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formats days like "1", "11", "12", etc
 */
public class DayOfMonthFormatter implements DayFormatter {

    private final DateFormat dayFormat;

    public DayOfMonthFormatter() {
        // Pattern "d" prints no leading zero, so the fifth gives "5" and the twelfth "12".
        dayFormat = new SimpleDateFormat("d", Locale.getDefault());
    }

    @Override
    public String formatDay(CalendarDay day) {
        return dayFormat.format(day.getDate());
    }
}
