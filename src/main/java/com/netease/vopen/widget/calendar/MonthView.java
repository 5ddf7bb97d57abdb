/*
 * Lays out one month as a 7 by 7 grid of equal tiles: the first row holds the weekday names and
 * the next six rows hold 42 consecutive day cells. The cells and their dates are fixed in the
 * constructor; update only restyles them from the widget's show flags, range, selection and
 * decorators, and runs once at construction and again through the pager's updateMonths. Taps on
 * enabled cells go back to the widget's onDateClicked.
 */
package com.netease.vopen.widget.calendar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.widget.calendar.format.CalendarWeekdayFormatter;
import com.netease.vopen.widget.calendar.format.DayFormatter;
import com.netease.vopen.widget.calendar.format.WeekdayFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One month page: a row of weekday names, then six weeks of DayViews starting on Sunday. Days
 * of the months before and after fill the first and last weeks.
 */
public class MonthView extends ViewGroup implements View.OnClickListener {

    private static final int DAYS_IN_WEEK = 7;
    private static final int WEEKS = 6;

    private final MaterialCalendarView widget;
    /**
     * First day of the shown month; only its year and month are compared.
     */
    private final CalendarDay month;
    private final List<TextView> weekDayViews = new ArrayList<>();
    private final List<DayView> dayViews = new ArrayList<>();

    public MonthView(Context context, MaterialCalendarView widget, CalendarDay month) {
        super(context);
        this.widget = widget;
        this.month = month;
        setClipChildren(false);

        Calendar calendar = CalendarUtils.getInstance();
        // Only the date changes; the time stays at midnight from getInstance.
        calendar.set(month.getYear(), month.getMonth(), 1);
        WeekdayFormatter weekdayFormatter = new CalendarWeekdayFormatter();
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            TextView weekDay = new TextView(context);
            weekDay.setGravity(Gravity.CENTER);
            // Calendar.SUNDAY is 1, so the loop asks for weekdays 1 to 7, Sunday first.
            weekDay.setText(weekdayFormatter.getWeekdayName(Calendar.SUNDAY + i));
            weekDayViews.add(weekDay);
            addView(weekDay);
        }

        // Back to the Sunday on or before the first of the month.
        calendar.add(Calendar.DATE, -(calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        // Steps one day at a time for 42 cells, crossing month and year ends through Calendar.add.
        // If the first falls on a Wednesday (DAY_OF_WEEK 4), the grid starts 3 days earlier.
        for (int i = 0; i < DAYS_IN_WEEK * WEEKS; i++) {
            DayView dayView = new DayView(context, CalendarDay.from(calendar), DayFormatter.DEFAULT);
            dayView.setOnClickListener(this);
            dayViews.add(dayView);
            addView(dayView);
            calendar.add(Calendar.DATE, 1);
        }
        // Styles the new cells right away, since the pager only updates pages it already holds.
        update();
    }

    /**
     * The first day of the month this page shows.
     */
    public CalendarDay getMonth() {
        return month;
    }

    void setWeekDayTextAppearance(int resId) {
        for (TextView weekDay : weekDayViews) {
            weekDay.setTextAppearance(getContext(), resId);
        }
    }

    /**
     * Applies visibility (other months, range), selection and the decorators to every day.
     */
    void update() {
        int showOtherDates = widget.getShowOtherDates();
        for (DayView dayView : dayViews) {
            CalendarDay day = dayView.getDate();
            // A cell belongs to the month only when both month and year match; the others are
            // filler from the months before and after.
            boolean inMonth = day.getMonth() == month.getMonth() && day.getYear() == month.getYear();
            boolean inRange = widget.isInRange(day);
            // Both tests must pass: in the month or allowed by SHOW_OTHER_MONTHS, and in range or
            // allowed by SHOW_OUT_OF_RANGE.
            boolean visible = (inMonth || (showOtherDates & MaterialCalendarView.SHOW_OTHER_MONTHS) != 0)
                    && (inRange || (showOtherDates & MaterialCalendarView.SHOW_OUT_OF_RANGE) != 0);
            // INVISIBLE rather than GONE keeps the cell's place in the grid.
            dayView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            // Filler and out-of-range cells stay disabled even when shown, so onClick ignores
            // them.
            dayView.setEnabled(inMonth && inRange);
            dayView.setChecked(widget.isSelected(day));

            // A fresh facade per cell, so spans and backgrounds from one day never carry over to
            // the next.
            DayViewFacade facade = new DayViewFacade();
            for (DayViewDecorator decorator : widget.getDecorators()) {
                if (decorator.shouldDecorate(day)) {
                    decorator.decorate(facade);
                }
            }
            dayView.applyFacade(facade);
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof DayView && v.isEnabled()) {
            widget.onDateClicked(((DayView) v).getDate());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int tileWidth = widget.getTileWidth();
        // A width of 700 px gives 100 px tiles; 703 px also gives 100, as the remainder is
        // dropped.
        if (tileWidth <= 0) {
            tileWidth = MeasureSpec.getSize(widthMeasureSpec) / DAYS_IN_WEEK;
        }
        // Tiles are square unless a tile height was set.
        int tileHeight = widget.getTileHeight() > 0 ? widget.getTileHeight() : tileWidth;
        int tileWidthSpec = MeasureSpec.makeMeasureSpec(tileWidth, MeasureSpec.EXACTLY);
        int tileHeightSpec = MeasureSpec.makeMeasureSpec(tileHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(tileWidthSpec, tileHeightSpec);
        }
        // Seven rows: the weekday row plus six weeks.
        setMeasuredDimension(tileWidth * DAYS_IN_WEEK, tileHeight * (WEEKS + 1));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows in child order: the weekday names first, then the six weeks.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i sits in column i % 7 and row i / 7, so child 7 is the first day cell at
            // column 0, row 1; all children share one measured size, which gives the grid spacing.
            int left = (i % DAYS_IN_WEEK) * child.getMeasuredWidth();
            int top = (i / DAYS_IN_WEEK) * child.getMeasuredHeight();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
