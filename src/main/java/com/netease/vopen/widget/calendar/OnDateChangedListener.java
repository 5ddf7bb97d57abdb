package com.netease.vopen.widget.calendar;

/**
 * Told when a day is tapped and its selection changed.
 */
public interface OnDateChangedListener {

    void onDateChanged(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
