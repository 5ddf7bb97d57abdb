package com.netease.vopen.wminutes.widget.chart.render;

import android.graphics.RectF;

/**
 * Tracks the chart size and the content rect inside it. Offsets are derived from the rect and
 * never stored separately.
 */
public class ViewPortHandler {

    /**
     * this rectangle defines the area in which graph values can be drawn
     */
    protected RectF contentRect = new RectF();

    protected float chartWidth = 0f;

    protected float chartHeight = 0f;

    public ViewPortHandler() {}

    /**
     * Sets the width and height of the chart, keeping the current offsets.
     */
    public void setChartDimens(float newWidth, float newHeight) {

        // The offsets are read before the size changes because the right and bottom offsets depend
        // on it. For example, width 100 with right edge 90 is an offset of 10, and after resizing
        // to 200 the right edge becomes 190.
        float offsetLeft = getOffsetLeft();
        float offsetTop = getOffsetTop();
        float offsetRight = getOffsetRight();
        float offsetBottom = getOffsetBottom();

        chartHeight = newHeight;
        chartWidth = newWidth;

        setContentOffsets(offsetLeft, offsetTop, offsetRight, offsetBottom);

    }

    /**
     * Sets the offsets of the content rect.
     */
    public void setContentOffsets(float offsetLeft, float offsetTop,float offsetRight, float offsetBottom) {
        // Right and bottom are stored as edges. For example, width 300 with offsetRight 20 gives
        // right 280.
        contentRect.set(offsetLeft, offsetTop,
                chartWidth - offsetRight,
                chartHeight - offsetBottom);
    }

    public float getOffsetLeft() {
        return contentRect.left;
    }

    public float getOffsetRight() {
        return chartWidth - contentRect.right;
    }

    public float getOffsetTop() {
        return contentRect.top;
    }

    public float getOffsetBottom() {
        return chartHeight - contentRect.bottom;
    }

    /**
     * Returns the top boundary of the content rect in pixels.
     */
    public float getContentTop() {
        return contentRect.top;
    }

    /**
     * Returns the left boundary of the content rect in pixels.
     */
    public float getContentLeft() {
        return contentRect.left;
    }

    /**
     * Returns the right boundary of the content rect in pixels.
     */
    public float getContentRight() {
        return contentRect.right;
    }

    /**
     * Returns the bottom boundary of the content rect in pixels.
     */
    public float getContentBottom() {
        return contentRect.bottom;
    }

    public float getContentWidth() {
        return contentRect.width();
    }

    public float getContentHeight() {
        return contentRect.height();
    }

    public RectF getContentRect() {
        return contentRect;
    }

    public float getChartHeight() {
        return chartHeight;
    }

    public boolean isInBoundsX(float x) {
        return isInBoundsLeft(x) && isInBoundsRight(x);
    }

    public boolean isInBoundsY(float y) {
        return isInBoundsTop(y) && isInBoundsBottom(y);
    }

    public boolean isInBoundsLeft(float x) {
        // Allows one pixel of tolerance past the left edge.
        return contentRect.left <= x + 1;
    }

    public boolean isInBoundsRight(float x) {
        // Truncates toward zero at two decimals, then allows one pixel. For example, 280.999
        // becomes 280.99, and 279.99 <= 280 passes.
        x = (float) ((int) (x * 100)) / 100;
        return contentRect.right >= x - 1;
    }

    public boolean isInBoundsTop(float y) {
        return contentRect.top <= y;
    }

    public boolean isInBoundsBottom(float y) {
        // Truncated to two decimals with no tolerance. For example, 400.004 becomes 400.0 and
        // passes against a bottom of 400.
        y = (float) ((int) (y * 100)) / 100;
        return contentRect.bottom >= y;
    }

}
