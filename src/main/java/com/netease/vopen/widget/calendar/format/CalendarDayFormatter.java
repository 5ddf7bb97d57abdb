package com.netease.vopen.widget.calendar.format;

import com.netease.vopen.widget.calendar.CalendarDay;

/**
 * Simple interface for formatting {@link CalendarDay} objects.
 */
public interface CalendarDayFormatter {

    /**
     * Converts {@linkplain CalendarDay} objects to CharSequences, which allows
     * implementors to use {@link android.text.Spannable Spannables}.
     *
     * @param day used for display
     * @return CharSequence that is the result of formatting {@code day}
     */
    CharSequence format(CalendarDay day);

}
