/*
 * Calendar decorator that adds a gray text color span to each day whose month differs from the one
 * given to setMonth. Until setMonth is called, month is 0.
 */
package com.netease.vopen.firefly.calendar;

import android.app.Activity;

import com.netease.vopen.R;
import com.netease.vopen.widget.calendar.CalendarDay;
import com.netease.vopen.widget.calendar.DayViewDecorator;
import com.netease.vopen.widget.calendar.DayViewFacade;
import com.netease.vopen.widget.calendar.spans.TextColorSpan;

public class LastMonthDecorator implements DayViewDecorator {

    private TextColorSpan grayTextSpan = new TextColorSpan(1);
    private int month= 0;

    public LastMonthDecorator(Activity activity) {
        grayTextSpan.setColor(activity.getResources().getColor(R.color.sign_last_month_text_gray));
    }

    public void setMonth(int month) {
        this.month = month;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Example: after setMonth(5), a day in month 4 or 6 matches and gets grayed, while a day
        // in month 5 does not.
        return day.getMonth() != month;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(grayTextSpan);
    }
}
