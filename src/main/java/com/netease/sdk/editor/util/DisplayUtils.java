/*
 * Converts dp to pixels with the display density, rounding half up.
 */
package com.netease.sdk.editor.util;

import android.content.Context;

public class DisplayUtils {
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
