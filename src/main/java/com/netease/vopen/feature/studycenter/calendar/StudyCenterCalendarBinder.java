/*
 * Wraps an already-inflated study-center header view in its data binding and builds a
 * StudyCenterCalendarView over the binding's calendar part. Callers push new data through
 * updateData and call release when done, and both calls go straight to that calendar view.
 */
package com.netease.vopen.feature.studycenter.calendar;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.netease.vopen.databinding.StudyCenterHeaderBaseBinding;
import com.netease.vopen.feature.studycenter.beans.StudyCenterCaleandarBean;

public class StudyCenterCalendarBinder {

    private Activity activity;
    private View rootView;
    private StudyCenterHeaderBaseBinding binding;
    private StudyCenterCalendarView calendarView;

    public StudyCenterCalendarBinder(@NonNull Activity activity, @NonNull View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        this.bindView();
    }

    private void bindView() {
        if (activity == null || rootView == null)
            return;
        binding = DataBindingUtil.bind(rootView);
        calendarView = new StudyCenterCalendarView(activity, binding.calendar);
    }

    /**
     * The session id is set before the data, so events the calendar reports after this call carry
     * the new id. This relies on the constructor having built calendarView.
     */
    public void updateData(StudyCenterCaleandarBean bean, long sessionId) {
        calendarView.setSessionId(sessionId);
        calendarView.bindCalendar(bean);
    }

    /**
     * Only the calendar view needs releasing, and it is skipped if bindView returned early.
     */
    public void release() {
        if (calendarView != null) {
            calendarView.release();
        }
    }
}
