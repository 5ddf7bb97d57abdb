package com.netease.vopen.firefly.calendar;

import android.app.Activity;

import com.netease.vopen.R;
import com.netease.vopen.widget.calendar.CalendarDay;
import com.netease.vopen.widget.calendar.DayViewDecorator;
import com.netease.vopen.widget.calendar.DayViewFacade;
import com.netease.vopen.widget.calendar.spans.TextColorSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Grays past days that have no entry in signedDays.
 */
public class PastUnsignedDecorator implements DayViewDecorator {

    private TextColorSpan grayTextSpan = new TextColorSpan(1);
    private List<CalendarDay> signedDays = null;
    private int currentMonth = 0;

    public PastUnsignedDecorator(Activity activity) {
        signedDays = new ArrayList<>();
        grayTextSpan.setColor(activity.getResources().getColor(R.color.day_defore_today_text_gray));
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Compares year, month and day. Example: today is day 15 of month 5, so days 1 to 14 of
        // month 5 of this year match. If currentMonth is 3, every day of month 3 before today
        // matches. Any day in signedDays is excluded.
        CalendarDay today = CalendarDay.today();
        boolean beforeToday = day.getYear() < today.getYear()
                || (day.getYear() == today.getYear() && (day.getMonth() < today.getMonth()
                        || (day.getMonth() == today.getMonth() && day.getDay() < today.getDay())));
        return beforeToday
                && ((day.getYear() == today.getYear() && day.getMonth() == today.getMonth())
                        || day.getMonth() == currentMonth)
                &&!signedDays.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(grayTextSpan);
    }

    //设置当前日历月份
    public void setCurrentMonth(int month) {
        // Must be updated whenever the visible month changes, or earlier months are never grayed.
        currentMonth = month;
    }

    //添加已领取的日子
    public void addSignedDay(CalendarDay day) {
        // Nothing removes days, and adding the same day twice does no harm.
        signedDays.add(day);
    }
}
