package com.netease.vopen.widget.calendar;

/**
 * Told when another month is paged in; date is the first day of that month.
 */
public interface OnMonthChangedListener {

    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
