package com.netease.vopen.widget.calendar.format;

import com.netease.vopen.widget.calendar.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formats a day with the long month form and full year
 * (e.g September 2013, July 1994)
 */
public class MonthTitleFormatter implements CalendarDayFormatter {

    private final DateFormat monthFormat;

    public MonthTitleFormatter() {
        // "LLLL" is the standalone month name, the form used without a day; the locale is fixed at
        // construction.
        monthFormat = new SimpleDateFormat("LLLL yyyy", Locale.getDefault());
    }

    @Override
    public CharSequence format(CalendarDay day) {
        return monthFormat.format(day.getDate());
    }
}
