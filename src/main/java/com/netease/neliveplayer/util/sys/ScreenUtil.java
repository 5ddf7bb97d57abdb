package com.netease.neliveplayer.util.sys;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density of the device, read once at init.
 */
public final class ScreenUtil {
    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    private ScreenUtil() {
    }

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }
}
