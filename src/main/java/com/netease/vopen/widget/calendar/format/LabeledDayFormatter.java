package com.netease.vopen.widget.calendar.format;

import android.text.SpannableStringBuilder;

import com.netease.vopen.widget.calendar.CalendarDay;

/**
 * Formatter that uses supplied labels for months, followed by the year.
 */
public class LabeledDayFormatter implements CalendarDayFormatter {

    private final CharSequence labels[];

    /**
     * @param labels at least 12 elements long, with zero being January
     */
    public LabeledDayFormatter(CharSequence labels[]) {
        if (labels == null) {
            throw new IllegalArgumentException("Label array cannot be null");
        }
        // Only a lower bound is checked; longer arrays are accepted.
        if (labels.length < 12) {
            throw new IllegalArgumentException("Label array is too short");
        }

        this.labels = labels;
    }

    @Override
    public CharSequence format(CalendarDay day) {
        // getMonth() is a zero-based index, so 0 reads labels[0]; the result is "<label> <year>",
        // e.g. "Jan 2013".
        return new SpannableStringBuilder().append(labels[day.getMonth()]).append(" ").append(String.valueOf(day.getYear()));
    }
}
