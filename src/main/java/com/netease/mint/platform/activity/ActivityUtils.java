package com.netease.mint.platform.activity;

import android.app.Activity;
import android.view.View;

/**
 * Helpers of the live room's screens: the sizes their views are laid out by.
 */
public class ActivityUtils {

    protected ActivityUtils() {
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** The view's width, measured unconstrained when it has not been laid out yet. */
    public static int getViewWidth(View view) {
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        return view.getMeasuredWidth();
    }
}
