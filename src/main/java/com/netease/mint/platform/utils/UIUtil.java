package com.netease.mint.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen unit helpers of the live SDK's views.
 */
public final class UIUtil {

    private UIUtil() {
    }

    /** dp to px at the device's density, rounded to the nearest pixel. */
    public static int dip2px(Context context, double dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** The width of the screen in px. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
