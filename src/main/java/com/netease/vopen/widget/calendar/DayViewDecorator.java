package com.netease.vopen.widget.calendar;

/**
 * Changes how some days look: shouldDecorate picks the days, decorate sets their spans and background.
 */
public interface DayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
