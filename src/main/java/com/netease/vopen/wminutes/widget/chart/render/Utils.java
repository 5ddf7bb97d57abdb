package com.netease.vopen.wminutes.widget.chart.render;

import android.content.res.Resources;
import android.graphics.Paint;

/**
 * Sizes for the chart: dp to pixels on this screen, and the width of a label in a paint.
 */
public class Utils {

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int calcTextWidth(Paint paint, String text) {
        return (int) paint.measureText(text == null ? "" : text);
    }
}
