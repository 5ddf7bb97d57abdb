/*
 * Calendar decorator for a single chosen day. It matches only the day given to setSelectedDay.
 * Depending on setSigned, it either shows the signed_bg background at normal text size, or shows
 * the friefly_1 drawable with the day number scaled to zero size.
 */
package com.netease.vopen.firefly.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.RelativeSizeSpan;

import com.netease.vopen.R;
import com.netease.vopen.widget.calendar.CalendarDay;
import com.netease.vopen.widget.calendar.DayViewDecorator;
import com.netease.vopen.widget.calendar.DayViewFacade;

/**
 * Decorates today
 *
 *
 */

public class TodayDecorator implements DayViewDecorator {

    private final Drawable fireflyDrawable;
    private final Drawable signedDrawable;

    private CalendarDay selectedDay = null;
    /**
     * Defaults to true, so the signed look is used until setSigned(false) is called.
     */
    private boolean signed = true;

    public TodayDecorator(Context context) {
        fireflyDrawable = context.getResources().getDrawable(R.drawable.friefly_1);
        signedDrawable = context.getResources().getDrawable(R.drawable.signed_bg);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {

        // selectedDay starts as null, so setSelectedDay must be called before the calendar queries
        // this decorator.
        return selectedDay.equals(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        if(signed) {
            view.addSpan(new RelativeSizeSpan(1));
            view.setBackgroundDrawable(signedDrawable);
        }
        else {
            view.setBackgroundDrawable(fireflyDrawable);
            view.addSpan(new RelativeSizeSpan(0));
        }
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public void setSelectedDay(CalendarDay day) {
        this.selectedDay = day;
    }
}
