/*
 * Draws a solid divider beneath every visible row of a RecyclerView. getItemOffsets reserves
 * height pixels under each item, and onDraw paints a rectangle into exactly that gap, starting at
 * the child's bottom edge. The Builder turns resource ids into a pixel color, height and margin
 * once, in build, so the decoration itself holds only resolved values.
 */
package com.netease.vopen.view.recycler.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider line under each row of a vertical list: colour, height and left/right margin come from
 * resources given to the Builder.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;
    private final int margin;

    private DividerDecoration(int color, int height, int margin) {
        this.paint.setColor(color);
        this.height = height;
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so the first row gets no line above it and the last row
        // still gets one below it.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + margin;
        // The margin is taken off both sides inside the parent's padding: a 1080 px wide list with
        // no padding and margin 16 draws from 16 to 1064.
        int right = parent.getWidth() - parent.getPaddingRight() - margin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            c.drawRect(left, top, right, top + height, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int colorRes;
        private int heightRes;
        private int marginRes;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setColor(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        public Builder setHeight(int heightRes) {
            this.heightRes = heightRes;
            return this;
        }

        public Builder setMargin(int marginRes) {
            this.marginRes = marginRes;
            return this;
        }

        public DividerDecoration build() {
            // A zero id means that setter was never called and the value stays 0, so an unset
            // height reserves and draws nothing.
            int color = colorRes != 0 ? context.getResources().getColor(colorRes) : 0;
            int height = heightRes != 0 ? context.getResources().getDimensionPixelSize(heightRes) : 0;
            int margin = marginRes != 0 ? context.getResources().getDimensionPixelSize(marginRes) : 0;
            return new DividerDecoration(color, height, margin);
        }
    }
}
