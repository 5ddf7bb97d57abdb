/*
 * Holds a year, zero-based month and day of month as an immutable value, built directly or read
 * from a Calendar, and turned back into a Date through a Calendar whose time of day is cleared.
 * Equality and hashing use all three fields, so instances work in list lookups and as map keys.
 */
package com.netease.vopen.widget.calendar;

import java.util.Calendar;
import java.util.Date;

/** One day of the calendar; month counts from 0 like {@link Calendar#MONTH}. */
public final class CalendarDay {
    private final int year;
    private final int month;
    private final int day;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDay today() {
        return from(CalendarUtils.getInstance());
    }

    /**
     * A null calendar gives null instead of an exception.
     */
    public static CalendarDay from(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** Midnight of this day, in the default time zone. */
    public Date getDate() {
        Calendar calendar = CalendarUtils.getInstance();
        // Only the date fields are set; the hour, minute, second and millisecond stay cleared from
        // getInstance.
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CalendarDay)) {
            return false;
        }
        CalendarDay that = (CalendarDay) o;
        return year == that.year && month == that.month && day == that.day;
    }

    @Override
    public int hashCode() {
        // Packs the fields into one number: month 3 and day 9 of year 12 give 120309; with months
        // below 12 and days below 100, different days give different codes.
        return (year * 10000) + (month * 100) + day;
    }
}
