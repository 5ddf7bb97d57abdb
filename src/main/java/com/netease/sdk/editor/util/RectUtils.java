/*
 * Computes the bounding rectangle of a flat array of x, y coordinates.
 */
package com.netease.sdk.editor.util;

import android.graphics.RectF;

public class RectUtils {
    /**
     * Smallest rectangle holding all the (x, y) pairs of points.
     */
    public static RectF getBounds(float[] points) {
        // Starts inverted so that the first point sets every side; an empty array returns this
        // inverted rectangle.
        RectF r = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        // A trailing odd value with no partner is ignored.
        for (int i = 1; i < points.length; i += 2) {
            r.left = Math.min(r.left, points[i - 1]);
            r.right = Math.max(r.right, points[i - 1]);
            r.top = Math.min(r.top, points[i]);
            r.bottom = Math.max(r.bottom, points[i]);
        }
        return r;
    }
}
