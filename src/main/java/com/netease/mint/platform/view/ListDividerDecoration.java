/*
 * Draws a solid divider after each visible row of a RecyclerView. getItemOffsets reserves size
 * pixels below each item (vertical) or to its right (horizontal), and onDraw paints a rectangle in
 * the paint's color into exactly that reserved strip. Both must therefore use the same size and
 * the same orientation test. Any orientation other than RecyclerView.VERTICAL is treated as
 * horizontal.
 */
package com.netease.mint.platform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.mint.platform.R;

/**
 * A line of setSize pixels after each row of a list (below it in a vertical list, right of it in a horizontal one).
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final Paint paint = new Paint();
    /**
     * Defaults to 1 px; setSize itself neither invalidates the list nor requests a new layout, so
     * offsets already computed stay until the next layout.
     */
    private int size = 1;

    public ListDividerDecoration(Context context, int orientation) {
        this(context, orientation, ContextCompat.getColor(context, R.color.mint_cEEEEEE));
    }

    public ListDividerDecoration(Context context, int orientation, int color) {
        this.orientation = orientation;
        paint.setColor(color);
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == RecyclerView.VERTICAL) {
                // Starts at the child's bottom edge, inside the gap reserved by getItemOffsets; a
                // child spanning y 0 to 120 with size 1 gets the strip from 120 to 121.
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
