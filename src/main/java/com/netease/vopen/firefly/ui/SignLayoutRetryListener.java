/*
 * Runs findTodayLocation once the calendar view has been laid out, then detaches itself so it acts
 * only on that first layout.
 */
package com.netease.vopen.firefly.ui;

import android.os.Build;
import android.view.ViewTreeObserver;

/**
 * 签到
 *
 */
class SignLayoutRetryListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final SignActivity activity;

    SignLayoutRetryListener(SignActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void onGlobalLayout() {
        try {
            // Any exception is swallowed, so the listener is still removed below.
            activity.findTodayLocation();
        } catch (Exception e) {
            // do nothing
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.calendarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            activity.calendarView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
