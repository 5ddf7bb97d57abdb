/*
 * Calendar decorator that marks each day added through addSignedDay with the signed text color and
 * the signed_bg background. The days are kept in a list that only grows. Matching uses the list's
 * contains, so it relies on CalendarDay equality, and adding the same day twice stores a second
 * copy.
 */
package com.netease.vopen.firefly.calendar;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.netease.vopen.R;
import com.netease.vopen.widget.calendar.CalendarDay;
import com.netease.vopen.widget.calendar.DayViewDecorator;
import com.netease.vopen.widget.calendar.DayViewFacade;
import com.netease.vopen.widget.calendar.spans.TextColorSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * 装饰已签到日期的显示
 */

public class SignedDecorator implements DayViewDecorator {

    private final Drawable signedDrawable;
    private List<CalendarDay> signedDays = null;
    private TextColorSpan signedTextSpan = new TextColorSpan(1);

    public SignedDecorator(Activity activity) {
        signedTextSpan.setColor(activity.getResources().getColor(R.color.signed_color));
        signedDrawable = activity.getResources().getDrawable(R.drawable.signed_bg);
        signedDays = new ArrayList<>();
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Lookup scans every added day in turn.
        return signedDays.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(signedTextSpan);
        view.setBackgroundDrawable(signedDrawable);
    }

    //添加已领取的日子
    public void addSignedDay(CalendarDay day) {
        signedDays.add(day);
    }
}
