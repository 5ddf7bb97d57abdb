/*
 * Names weekdays with the short, default-locale display name read from one held Calendar.
 */
package com.netease.vopen.widget.calendar.format;

import com.netease.vopen.widget.calendar.CalendarUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Use localized weekdays from a {@link Calendar}
 */
public class CalendarWeekdayFormatter implements WeekdayFormatter {

    private final Calendar calendar;

    public CalendarWeekdayFormatter(Calendar calendar) {
        calendar.get(Calendar.DAY_OF_WEEK); // check if calendar is valid
        this.calendar = calendar;
    }

    public CalendarWeekdayFormatter() {
        this(CalendarUtils.getInstance());
    }

    @Override
    public CharSequence getWeekdayName(int day) {
        // Day is a Calendar.DAY_OF_WEEK value such as Calendar.SUNDAY; each call changes the held
        // Calendar's weekday before reading the name.
        calendar.set(Calendar.DAY_OF_WEEK, day);
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
    }
}
