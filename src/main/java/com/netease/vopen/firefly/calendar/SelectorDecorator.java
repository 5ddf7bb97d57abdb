/*
 * Calendar decorator that matches every day and sets the calendar_selector drawable as each day's
 * background, so it applies across the whole grid with no filtering.
 */
package com.netease.vopen.firefly.calendar;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.netease.vopen.R;
import com.netease.vopen.widget.calendar.CalendarDay;
import com.netease.vopen.widget.calendar.DayViewDecorator;
import com.netease.vopen.widget.calendar.DayViewFacade;

import java.util.List;

public class SelectorDecorator implements DayViewDecorator {

    private final Drawable selectorDrawable;

    public SelectorDecorator(Activity context, List<CalendarDay> today) {
        this.selectorDrawable = context.getResources().getDrawable(R.drawable.calendar_selector);
    }


    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        // The same Drawable instance is handed to every decorated day.
        view.setBackgroundDrawable(this.selectorDrawable);
    }
}
