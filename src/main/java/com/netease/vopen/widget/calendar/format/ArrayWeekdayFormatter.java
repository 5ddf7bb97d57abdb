package com.netease.vopen.widget.calendar.format;

/**
 * Use an array of CharSequences for the weekdays, starting with Sunday
 */
public class ArrayWeekdayFormatter implements WeekdayFormatter {

    private final CharSequence[] labels;

    /**
     * @param labels a CharSequence array of length 7
     */
    public ArrayWeekdayFormatter(CharSequence labels[]) {

        if (labels == null) {
            throw new IllegalArgumentException("Cannot be null");
        }

        if (labels.length != 7) {
            throw new IllegalArgumentException("Array must contain exactly 7 elements");
        }

        this.labels = labels;
    }

    @Override
    public CharSequence getWeekdayName(int day) {
        // day is 1-based like Calendar.DAY_OF_WEEK, so 1 (Sunday) reads labels[0]; values outside
        // 1..7 throw.
        return labels[day - 1];
    }
}
