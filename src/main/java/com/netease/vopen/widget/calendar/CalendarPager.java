/*
 * Turns the calendar widget's range into ViewPager pages, one per month from the minimum month to
 * the maximum month inclusive. Positions map to months by counting from the minimum month, so
 * getMonthAt and getPositionOf undo each other, and both read the range from the widget on every
 * call. The adapter keeps the live MonthViews in a list, which is what updateMonths and
 * setWeekDayTextAppearance walk; pages created later pick up the widget's current settings in
 * instantiateItem.
 */
package com.netease.vopen.widget.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the months from the minimum to the maximum date, one MonthView per page. The
 * pager is as high as its tallest page.
 */
public class CalendarPager extends ViewPager {

    private final MaterialCalendarView widget;
    private final MonthAdapter monthAdapter = new MonthAdapter();

    public CalendarPager(Context context, MaterialCalendarView widget) {
        super(context);
        this.widget = widget;
        setAdapter(monthAdapter);
    }

    /**
     * The first day of the month at the given page.
     */
    CalendarDay getMonthAt(int position) {
        CalendarDay first = widget.getMinimumMonth();
        int months = first.getMonth() + position;
        // Month arithmetic in base 12: minimum month 10 plus position 3 gives 13, which is month 1
        // of the following year.
        return new CalendarDay(first.getYear() + months / 12, months % 12, 1);
    }

    int getPositionOf(CalendarDay day) {
        CalendarDay first = widget.getMinimumMonth();
        int position = (day.getYear() - first.getYear()) * 12 + day.getMonth() - first.getMonth();
        // Clamped to the first and last page, so a day outside the range opens the nearest end.
        return Math.max(0, Math.min(position, monthAdapter.getCount() - 1));
    }

    /**
     * The month range changed: pages are built again.
     */
    void refreshMonths() {
        monthAdapter.notifyDataSetChanged();
    }

    /**
     * Re-applies selection and decorators to the pages that exist.
     */
    void updateMonths() {
        // Only the pages the pager holds now are touched; pages built later call update in their
        // own constructor.
        for (MonthView monthView : monthAdapter.monthViews) {
            monthView.update();
        }
    }

    void setWeekDayTextAppearance(int resId) {
        for (MonthView monthView : monthAdapter.monthViews) {
            monthView.setWeekDayTextAppearance(resId);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each page is measured with unbounded height to learn its natural size.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // A fixed height from the parent is kept; otherwise the tallest page becomes an exact
        // height for the super call.
        if (height > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private class MonthAdapter extends PagerAdapter {

        final List<MonthView> monthViews = new ArrayList<>();

        @Override
        public int getCount() {
            CalendarDay first = widget.getMinimumMonth();
            CalendarDay last = widget.getMaximumMonth();
            // Months from minimum to maximum inclusive, e.g. 252 for the default 21-year range;
            // never below 1, even when the maximum lies before the minimum.
            return Math.max(1, (last.getYear() - first.getYear()) * 12 + last.getMonth() - first.getMonth() + 1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MonthView monthView = new MonthView(container.getContext(), widget, getMonthAt(position));
            // 0 means no appearance was set, so the page keeps its default.
            if (widget.getWeekDayTextAppearance() != 0) {
                monthView.setWeekDayTextAppearance(widget.getWeekDayTextAppearance());
            }
            // Listed so updates reach this page until destroyItem removes it.
            monthViews.add(monthView);
            container.addView(monthView);
            return monthView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            MonthView monthView = (MonthView) object;
            monthViews.remove(monthView);
            container.removeView(monthView);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after a range change, since a position may now stand for another month.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
