/*
 * Vertical axis that pads its data range by percentages and reports how much horizontal room its
 * labels need. calculate widens the range by spaceTop and spaceBottom percent unless a custom
 * bound is set. getRequiredWidthSpace measures the longest formatted label to size the chart's
 * left margin.
 */
package com.netease.vopen.wminutes.widget.chart.axis;

import android.graphics.Paint;

import com.netease.vopen.wminutes.widget.chart.render.Utils;

public class YAxis extends AxisBase {

    private boolean drawTopYLabelEntry = true;

    private boolean drawBottomYLabelEntry = true;

    protected float spaceTop = 10.f;

    protected float spaceBottom = 10.f;

    protected float minWidth = 0.f;
    protected float maxWidth = Float.POSITIVE_INFINITY;

    public YAxis() {
        this.yOffset = 0f;
    }

    @Override
    public void calculate(float data_minimum, float data_maximum) {
        float min = customMinimumSet ? axisMinimum : data_minimum;
        float max = customMaximumSet ? axisMaximum : data_maximum;

        // The padding uses this range from before the zero-range widening. For data 0..50 with 10%
        // on each side, the axis is -5..55; for 5..5 it becomes 4..6 with no extra padding.
        float range = Math.abs(max - min);

        if (range == 0f) {
            max = max + 1f;
            min = min - 1f;
        }

        if (!customMinimumSet) {
            min -= (range / 100f) * getSpaceBottom();
        }

        if (!customMaximumSet) {
            max += (range / 100f) * getSpaceTop();
        }

        this.axisMinimum = (customMinimumSet) ? axisMinimum : min;
        this.axisMaximum = (customMaximumSet) ? axisMaximum : max;

        this.axisRange = Math.abs(axisMaximum - axisMinimum);
    }

    /**
     * 计算刻度文字所需的宽度，限制在最小和最大宽度之间
     */
    public float getRequiredWidthSpace(Paint p) {
        // Sets the text size on the caller's paint before measuring, so the paint keeps this size
        // afterwards.
        p.setTextSize(labelTextSize);
        float width = Utils.calcTextWidth(p, getLongestLabel());
        float xoffset = getXOffset() * 2f;

        width += xoffset;

        float minWidth = getMinWidth();
        float maxWidth = getMaxWidth();

        if (minWidth > 0.f) {
            minWidth = Utils.convertDpToPixel(minWidth);
        }

        if (maxWidth > 0.f && maxWidth != Float.POSITIVE_INFINITY) {
            maxWidth = Utils.convertDpToPixel(maxWidth);
        }

        // The result is clamped to minWidth..maxWidth in pixels; a zero minWidth means no floor,
        // and the default infinite maxWidth means no cap.
        width = Math.max(minWidth, Math.min(width, maxWidth > 0.0 ? maxWidth : width));

        return width;
    }

    public float getMinWidth() {
        return minWidth;
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public boolean isDrawBottomYLabelEntry() {
        return drawBottomYLabelEntry;
    }

    public boolean isDrawTopYLabelEntry() {
        return drawTopYLabelEntry;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    public float getSpaceBottom() {
        return spaceBottom;
    }

    public boolean needsOffset() {
        return isDrawLabels()
                && isDrawGridLines();
    }

}
