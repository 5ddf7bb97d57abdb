package com.netease.vopen.util.display;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.netease.vopen.util.device.DeviceUtil;

/**
 * The older screens' name for DisplayUtil: the same sizes, plus the screen size as fields and dp
 * conversions that need no context.
 */
public class DensityUtil extends DisplayUtil {

    /** Screen width in pixels, read once from the display. */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    static {
        if (screenHeight == 0) {
            screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        }
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void showSoftInput(Context context, View view) {
        showKeyboard(context, view);
    }

    public static String getUserAgent(Context context) {
        return DeviceUtil.getUserAgent(context);
    }
}
