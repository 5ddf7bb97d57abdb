package com.netease.vopen.widget.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.CheckedTextView;

import com.netease.vopen.widget.calendar.format.DayFormatter;

/**
 * One day cell of a MonthView: the day number, checked while the day is selected.
 */
public class DayView extends CheckedTextView {

    private CalendarDay date;
    private final DayFormatter formatter;

    public DayView(Context context, CalendarDay date, DayFormatter formatter) {
        super(context);
        this.date = date;
        this.formatter = formatter;
        setGravity(Gravity.CENTER);
        setText(formatter.formatDay(date));
    }

    public CalendarDay getDate() {
        return date;
    }

    /**
     * Shows the day number with the decorators' spans and background; an empty facade gives the
     * plain number without background.
     */
    void applyFacade(DayViewFacade facade) {
        String label = formatter.formatDay(date);
        SpannableString text = new SpannableString(label);
        for (Object span : facade.getSpans()) {
            text.setSpan(span, 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
        Drawable background = facade.getBackgroundDrawable();
        // Every cell gets its own copy, so one drawable shared by a decorator keeps no cell's bounds or state.
        if (background != null && background.getConstantState() != null) {
            background = background.getConstantState().newDrawable(getResources()).mutate();
        }
        setBackgroundDrawable(background);
    }
}
