/*
 * Draws one tab divider as a filled rectangle inside its bounds. setSize fixes the line's width
 * and height, setGravity picks its vertical place, and each setter invalidates so the strip
 * redraws. The intrinsic size reported to the strip is the set width and height.
 */
package com.netease.vopen.view.xtablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The divider between tabs: a line of the set width and color, drawn at the top, center or bottom
 * (gravity 0, 1, 2) of the space the strip gives it.
 */
public class DividerDrawable extends Drawable {
    public static final int TOP = 0;
    public static final int CENTER = 1;
    public static final int BOTTOM = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int width;
    private int height;
    private int gravity = CENTER;

    public DividerDrawable(Context context) {
        paint.setStyle(Paint.Style.FILL);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        invalidateSelf();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // A height of 0 or less fills the bounds, and a larger one is cut to the bounds; height 20
        // in 40 px bounds stays 20.
        int h = height > 0 ? Math.min(height, bounds.height()) : bounds.height();
        int top;
        if (gravity == TOP) {
            top = bounds.top;
        } else if (gravity == BOTTOM) {
            top = bounds.bottom - h;
        } else {
            // Any gravity other than TOP or BOTTOM centers the line: with bounds top 0, height 40
            // and h 20, the line starts at 10.
            top = bounds.top + (bounds.height() - h) / 2;
        }
        // The line hugs the left edge; bounds wider than width are left empty on the right.
        canvas.drawRect(bounds.left, top, bounds.left + width, top + h, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
