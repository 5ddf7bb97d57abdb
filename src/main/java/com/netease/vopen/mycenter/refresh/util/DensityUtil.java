package com.netease.vopen.mycenter.refresh.util;

import android.content.res.Resources;

/**
 * dp to pixel conversion with the system display metrics.
 */
public class DensityUtil {

    public static int dpToPx(float dp) {
        return (int) (0.5f + dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public int toPx(float dp) {
        return dpToPx(dp);
    }
}
