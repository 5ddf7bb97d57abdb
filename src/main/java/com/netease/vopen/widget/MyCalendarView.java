package com.netease.vopen.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.vopen.widget.calendar.CalendarDay;
import com.netease.vopen.widget.calendar.MaterialCalendarView;

/**
 * The app's calendar: a MaterialCalendarView whose day taps can be switched off.
 */
public class MyCalendarView extends MaterialCalendarView {

    private boolean dissableClick = false;

    public MyCalendarView(Context context) {
        super(context);
    }

    public MyCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true: taps on days are ignored (no selection change, no listener call).
     */
    public void setDissableClick(boolean dissableClick) {
        this.dissableClick = dissableClick;
    }

    @Override
    protected void onDateClicked(CalendarDay day) {
        if (!dissableClick) {
            super.onDateClicked(day);
        }
    }
}
