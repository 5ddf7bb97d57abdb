package com.netease.vopen.util;

import android.graphics.RectF;
import android.view.View;

/**
 * View geometry helpers.
 */
public class ViewUtil {

    /**
     * The view's rect on the screen, in pixels.
     */
    public static RectF getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
