package com.netease.vopen.util.display;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.netease.vopen.util.device.DeviceUtil;

/**
 * Sizes on screen: dp to pixels, screen size and resolution, keyboard, the app's user-agent part.
 */
public class DisplayUtil {

    /** Screen height in pixels, set by the first size lookup; 0 before that. */
    public static int screenHeight = 0;

    public static int dp2px(Context context, float dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (screenHeight == 0) {
            screenHeight = dm.heightPixels;
        }
        return (int) (dp * dm.density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        return screenHeight;
    }

    /** "width*height" in pixels. */
    public static String getResolution(Context context) {
        return DeviceUtil.getScreenResolution(context);
    }

    /** The app's part of a web view's user agent. */
    public static String getUserAgentSuffix(Context context) {
        return DeviceUtil.getUserAgent(context);
    }

    public static void hideKeyboard(Context context, View view) {
        DeviceUtil.hideKeyboard(context, view);
    }

    public static void showKeyboard(Context context, View view) {
        DeviceUtil.showKeyboard(context, view);
    }

    /** Scrolls the tab's container so the whole tab is on screen. */
    public static void adjustTabView(Context context, View tab) {
        if (tab == null) {
            return;
        }
        tab.requestRectangleOnScreen(new Rect(0, 0, tab.getWidth(), tab.getHeight()), false);
    }
}
