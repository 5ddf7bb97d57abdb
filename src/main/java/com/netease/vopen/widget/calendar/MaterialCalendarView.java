/*
 * Holds the calendar's shared state and hands it to the pager and the month pages: the range in
 * state, the shown month, the selected days, the decorators, the tile sizes and the show flags.
 * Month pages read these back through the package-private getters, and the setters that change
 * selection, show flags or decorators refresh the live pages through pager.updateMonths. Taps flow
 * from MonthView into onDateClicked, which updates the selection and notifies; paging flows from
 * the pager's page-selected callback into setCurrentMonth, which updates the title and notifies.
 * Range changes go through State.edit, StateBuilder and commit.
 */
package com.netease.vopen.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.widget.calendar.format.CalendarDayFormatter;
import com.netease.vopen.widget.calendar.format.MonthTitleFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Month calendar: an optional top bar (previous, month title, next) over a CalendarPager of
 * MonthViews. Days can be selected (none, single, multiple) and decorated with DayViewDecorators.
 */
public class MaterialCalendarView extends LinearLayout {

    /**
     * None keeps the list empty, single keeps at most one day, multiple toggles days in and out.
     */
    public static final int SELECTION_MODE_NONE = 0;
    public static final int SELECTION_MODE_SINGLE = 1;
    public static final int SELECTION_MODE_MULTIPLE = 2;

    /** Flags of setShowOtherDates. */
    public static final int SHOW_NONE = 0;
    /**
     * Bit flags meant to be combined with OR; SHOW_ALL is 1 | 2 | 4.
     */
    public static final int SHOW_OTHER_MONTHS = 1;
    public static final int SHOW_OUT_OF_RANGE = 2;
    public static final int SHOW_DECORATED_DISABLED = 4;
    public static final int SHOW_ALL = 7;

    private final LinearLayout topbar;
    private final TextView titleView;
    private final CalendarPager pager;
    private final CalendarDayFormatter titleFormatter = new MonthTitleFormatter();

    private final List<DayViewDecorator> decorators = new ArrayList<>();
    /**
     * Kept in insertion order; getSelectedDate returns the last entry.
     */
    private final List<CalendarDay> selectedDates = new ArrayList<>();

    private int selectionMode = SELECTION_MODE_SINGLE;
    private int showOtherDates = SHOW_NONE;
    /**
     * Values of 0 or less mean unset: MonthView then uses a seventh of its width, and the tile
     * width for the height.
     */
    private int tileWidth = -1;
    private int tileHeight = -1;
    private int weekDayTextAppearance = 0;

    private State state;
    /**
     * Always the first day of the shown month; compared with equals to decide whether the month
     * changed.
     */
    private CalendarDay currentMonth;

    private OnDateChangedListener dateChangedListener;
    private OnMonthChangedListener monthChangedListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClipChildren(false);

        // Until a range is set the calendar spans ten years each side of today.
        CalendarDay today = CalendarDay.today();
        state = new State(new CalendarDay(today.getYear() - 10, Calendar.JANUARY, 1),
                new CalendarDay(today.getYear() + 10, Calendar.DECEMBER, 31));
        currentMonth = new CalendarDay(today.getYear(), today.getMonth(), 1);

        topbar = new LinearLayout(context);
        topbar.setOrientation(HORIZONTAL);
        topbar.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = createArrow(context, "<");
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler reads the pager field when tapped, after the constructor has
                // assigned it; ViewPager clamps positions past either end, so the arrows do
                // nothing there.
                pager.setCurrentItem(pager.getCurrentItem() - 1, true);
            }
        });
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        TextView next = createArrow(context, ">");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        });
        topbar.addView(previous, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        topbar.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        topbar.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(topbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        pager = new CalendarPager(context, this);
        // Every page the pager settles on, whether reached by swipe, arrow or setCurrentDate,
        // updates the title and may notify the month listener.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentMonth(pager.getMonthAt(position), true);
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Opens on today's month without animation; the title is set directly below so it does not
        // depend on a page-selected callback.
        pager.setCurrentItem(pager.getPositionOf(currentMonth), false);
        titleView.setText(titleFormatter.format(currentMonth));
    }

    private TextView createArrow(Context context, String text) {
        TextView arrow = new TextView(context);
        arrow.setText(text);
        arrow.setGravity(Gravity.CENTER);
        // 12 dp converted by hand, e.g. 24 px at a density of 2.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        arrow.setPadding(padding, padding, padding, padding);
        return arrow;
    }

    private void setCurrentMonth(CalendarDay month, boolean notify) {
        // Computed before the field is overwritten; the title is refreshed even when the month did
        // not change.
        boolean changed = !month.equals(currentMonth);
        currentMonth = month;
        titleView.setText(titleFormatter.format(month));
        if (changed && notify && monthChangedListener != null) {
            monthChangedListener.onMonthChanged(this, month);
        }
    }

    /**
     * The first day of the month shown now.
     */
    public CalendarDay getCurrentDate() {
        return currentMonth;
    }

    /**
     * Pages to the month of the given day.
     */
    public void setCurrentDate(CalendarDay day) {
        if (day != null) {
            // Any day of the target month works; days outside the range go to the first or last
            // page.
            pager.setCurrentItem(pager.getPositionOf(day), true);
        }
    }

    public void setTileWidth(int width) {
        tileWidth = width;
        // MonthView reads the tile sizes in onMeasure, so a new layout pass applies them.
        requestLayout();
    }

    public void setTileHeight(int height) {
        tileHeight = height;
        requestLayout();
    }

    public void setTileSize(int size) {
        tileWidth = size;
        tileHeight = size;
        requestLayout();
    }

    int getTileWidth() {
        return tileWidth;
    }

    int getTileHeight() {
        return tileHeight;
    }

    /**
     * Which days outside the shown month or range are drawn: SHOW_* flags, SHOW_ALL = 7.
     */
    public void setShowOtherDates(int showOtherDates) {
        this.showOtherDates = showOtherDates;
        pager.updateMonths();
    }

    public int getShowOtherDates() {
        return showOtherDates;
    }

    /**
     * SELECTION_MODE_NONE (0), SELECTION_MODE_SINGLE (1) or SELECTION_MODE_MULTIPLE (2); a change
     * clears the selection, except when going to multiple.
     */
    public void setSelectionMode(int mode) {
        int old = selectionMode;
        selectionMode = mode;
        // Switching to none, or from multiple to single, clears; going from single to multiple
        // keeps the one day, and coming from none the list is already empty.
        if (mode == SELECTION_MODE_NONE || (mode == SELECTION_MODE_SINGLE && old == SELECTION_MODE_MULTIPLE)) {
            selectedDates.clear();
            pager.updateMonths();
        }
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public void setWeekDayTextAppearance(int resId) {
        weekDayTextAppearance = resId;
        // The value is also kept for the pages the pager creates later.
        pager.setWeekDayTextAppearance(resId);
    }

    int getWeekDayTextAppearance() {
        return weekDayTextAppearance;
    }

    public void setTopbarVisible(boolean visible) {
        topbar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSelectedDate(Date date) {
        // A Date is reduced to its year, month and day in the default time zone.
        setSelectedDate(date == null ? null : CalendarDay.from(toCalendar(date)));
    }

    /**
     * Makes the given day the only selected one (null clears the selection).
     */
    public void setSelectedDate(CalendarDay day) {
        selectedDates.clear();
        // In mode none the call only clears.
        if (day != null && selectionMode != SELECTION_MODE_NONE) {
            selectedDates.add(day);
        }
        pager.updateMonths();
    }

    public void setDateSelected(CalendarDay day, boolean selected) {
        if (day == null) {
            return;
        }
        if (selected) {
            if (selectionMode == SELECTION_MODE_NONE) {
                return;
            }
            // Single mode replaces the previous day.
            if (selectionMode == SELECTION_MODE_SINGLE) {
                selectedDates.clear();
            }
            // equals compares all three fields, so a second copy of a day is not added.
            if (!selectedDates.contains(day)) {
                selectedDates.add(day);
            }
        } else {
            // Removing a day that is not selected changes nothing, but the pages are still
            // updated.
            selectedDates.remove(day);
        }
        pager.updateMonths();
    }

    public CalendarDay getSelectedDate() {
        // The most recently added day, or null when none is selected.
        return selectedDates.isEmpty() ? null : selectedDates.get(selectedDates.size() - 1);
    }

    public List<CalendarDay> getSelectedDates() {
        // A read-only view of the live list, so it reflects later changes.
        return Collections.unmodifiableList(selectedDates);
    }

    boolean isSelected(CalendarDay day) {
        return selectedDates.contains(day);
    }

    public void addDecorator(DayViewDecorator decorator) {
        if (decorator != null) {
            decorators.add(decorator);
            pager.updateMonths();
        }
    }

    public void addDecorators(DayViewDecorator... decorators) {
        // Added as given and in order; a decorator later in the list can replace an earlier one's
        // background.
        this.decorators.addAll(Arrays.asList(decorators));
        pager.updateMonths();
    }

    public void removeDecorators() {
        // Pages are updated so the old decorations disappear.
        decorators.clear();
        pager.updateMonths();
    }

    List<DayViewDecorator> getDecorators() {
        return decorators;
    }

    /**
     * Asks every decorator again, e.g. after the data they read has changed.
     */
    public void invalidateDecorators() {
        pager.updateMonths();
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        dateChangedListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthChangedListener = listener;
    }

    /**
     * A day cell was tapped: toggles its selection (per the mode) and tells the listener.
     */
    protected void onDateClicked(CalendarDay day) {
        boolean selected;
        // Single mode always selects, so tapping the selected day keeps it; multiple toggles; none
        // passes false, which leaves the empty list as it is. The listener hears every tap on an
        // enabled day, even when nothing changed.
        if (selectionMode == SELECTION_MODE_NONE) {
            selected = false;
        } else if (selectionMode == SELECTION_MODE_MULTIPLE) {
            selected = !selectedDates.contains(day);
        } else {
            selected = true;
        }
        setDateSelected(day, selected);
        if (dateChangedListener != null) {
            dateChangedListener.onDateChanged(this, day, selected);
        }
    }

    boolean isInRange(CalendarDay day) {
        // Inclusive at both ends: a day equal to the minimum or the maximum is in range.
        return !isBefore(day, state.minimumDate) && !isBefore(state.maximumDate, day);
    }

    CalendarDay getMinimumMonth() {
        // Day set to 1 so page arithmetic only looks at year and month.
        return new CalendarDay(state.minimumDate.getYear(), state.minimumDate.getMonth(), 1);
    }

    CalendarDay getMaximumMonth() {
        return new CalendarDay(state.maximumDate.getYear(), state.maximumDate.getMonth(), 1);
    }

    private static boolean isBefore(CalendarDay a, CalendarDay b) {
        // Compares year, then month, then day; equal days give false.
        if (a.getYear() != b.getYear()) {
            return a.getYear() < b.getYear();
        }
        if (a.getMonth() != b.getMonth()) {
            return a.getMonth() < b.getMonth();
        }
        return a.getDay() < b.getDay();
    }

    private static Calendar toCalendar(Date date) {
        Calendar calendar = CalendarUtils.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public State state() {
        return state;
    }

    private void commit(State newState) {
        // Saved before the range changes so it can be placed in the new range.
        CalendarDay shown = currentMonth;
        state = newState;
        // Tells the ViewPager its page count changed before any position is set against the new
        // range.
        pager.refreshMonths();
        // The month shown stays if the new range holds it, else the nearest end of the range.
        pager.setCurrentItem(pager.getPositionOf(shown), false);
        // The title follows the month at the clamped page, without a month listener call.
        setCurrentMonth(pager.getMonthAt(pager.getCurrentItem()), false);
        // Pages read the range again, so days that left or entered it change their enabled and
        // visible state.
        pager.updateMonths();
    }

    /**
     * The calendar's range; changed through edit() ... commit().
     */
    public class State {
        /**
         * Immutable once built; a change makes a new State through StateBuilder.
         */
        final CalendarDay minimumDate;
        final CalendarDay maximumDate;

        State(CalendarDay minimumDate, CalendarDay maximumDate) {
            this.minimumDate = minimumDate;
            this.maximumDate = maximumDate;
        }

        public CalendarDay getMinimumDate() {
            return minimumDate;
        }

        public CalendarDay getMaximumDate() {
            return maximumDate;
        }

        public StateBuilder edit() {
            return new StateBuilder(this);
        }
    }

    public class StateBuilder {
        private CalendarDay minimumDate;
        private CalendarDay maximumDate;

        /**
         * Starts from the current range, so setting only one end keeps the other.
         */
        StateBuilder(State from) {
            minimumDate = from.minimumDate;
            maximumDate = from.maximumDate;
        }

        public StateBuilder setMinimumDate(Date date) {
            // Converted like setSelectedDate: only the date in the default time zone is kept.
            return setMinimumDate(CalendarDay.from(toCalendar(date)));
        }

        public StateBuilder setMinimumDate(CalendarDay day) {
            minimumDate = day;
            return this;
        }

        public StateBuilder setMaximumDate(Date date) {
            return setMaximumDate(CalendarDay.from(toCalendar(date)));
        }

        public StateBuilder setMaximumDate(CalendarDay day) {
            maximumDate = day;
            return this;
        }

        public void commit() {
            // Replaces the range as a whole, then refreshes the pages, the title and the day
            // states.
            MaterialCalendarView.this.commit(new State(minimumDate, maximumDate));
        }
    }
}
