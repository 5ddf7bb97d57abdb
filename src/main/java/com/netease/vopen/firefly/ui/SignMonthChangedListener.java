package com.netease.vopen.firefly.ui;

import com.netease.vopen.util.time.TimeFormatUtil;
import com.netease.vopen.widget.calendar.CalendarDay;
import com.netease.vopen.widget.calendar.MaterialCalendarView;
import com.netease.vopen.widget.calendar.OnMonthChangedListener;

import java.util.Calendar;

/**
 * 签到日历翻月: shows the new month's title, points the month decorators at it and loads its
 * signs (a month already loaded is not requested again).
 */
class SignMonthChangedListener implements OnMonthChangedListener {
    private final SignActivity activity;

    SignMonthChangedListener(SignActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        Calendar month = Calendar.getInstance();
        month.setTime(date.getDate());
        activity.currentDateView.setText(TimeFormatUtil.formatDate(month.getTime(), "yyyy-MM"));
        // Both decorators take the 0-based month, as in SignActivity.initViews.
        activity.monthDecorator.setMonth(date.getMonth());
        activity.signedDecorator.setCurrentMonth(date.getMonth());
        widget.invalidateDecorators();
        activity.loadMonthSigns(month);
    }
}
