/*
 * Builds a flat float array of bar rectangles from a bar data set, for a renderer to map to pixels
 * and draw. For each entry, buildBuffer centres a bar of barWidth on the entry's x value and spans
 * it from zero to the entry's y value. It clamps y to the chart's max visible count when the chart
 * asks for that, and scales the vertical edges by phaseY. It writes four floats per bar into
 * buffer and rewinds the write index when done.
 */
package com.netease.vopen.feature.newplan.wminutes.widget.chart.utils;

import com.netease.vopen.feature.newplan.wminutes.widget.chart.BarChartView;
import com.netease.vopen.feature.newplan.wminutes.widget.chart.data.bar.BarDataSet;
import com.netease.vopen.feature.newplan.wminutes.widget.chart.data.bar.BarEntry;

/**
 * Buffer class for holding the data that is needed to draw bars.
 */
@SuppressWarnings("WeakerAccess")
public class BarBuffer {

    /**
     * Next write position in buffer, which advances by four per bar and returns to 0 in reset.
     */
    protected int dataBuffer = 0;

    /**
     * Initialize the buffers.
     */
    public BarBuffer(int size) {

        dataBuffer = 0;
        // The array must hold four floats per entry; an entry count above size / 4 overruns it.
        buffer = new float[size];
    }

    public final float[] buffer;

    protected int groupCount = 0;

    protected float barWidth = 1f;

    protected float phaseX = 1f;
    protected float phaseY = 1f;

    /**
     * Writes one rectangle as left, top, right, bottom, so bar n sits at indices 4n to 4n+3.
     */
    protected void addBarVertices(float left, float top, float right, float bottom) {

        buffer[dataBuffer++] = left;
        buffer[dataBuffer++] = top;
        buffer[dataBuffer++] = right;
        buffer[dataBuffer++] = bottom;
    }

    /**
     * Entries that come back null are skipped and leave no slot, so later bars shift down in the
     * array.
     */
    public void buildBuffer(BarDataSet dataSet, BarChartView chart) {
        //在这里计算x值
        float size = dataSet.getEntryCount();
        // Example: with barWidth 0.5 and an entry at x = 3, the bar spans 2.75 to 3.25.
        float barWidthHalf = barWidth / 2f;
        for (int i = 0; i < size; i++) {
            BarEntry e = dataSet.getEntryForIndex(i);
            if (e == null)
                continue;
            float x = e.getX();
            float y = e.getY();
            // A max visible count of 0 turns the cap off even when the chart flag is set.
            if (chart.getChangeYAxisByMaxVisibleCount() && chart.getMaxVisibleCount() != 0) {
                if (y > chart.getMaxVisibleCount())
                    y = chart.getMaxVisibleCount();
            }
            float left = x - barWidthHalf;
            float right = x + barWidthHalf;
            float bottom = 0.0f;
            // Sorts y against zero so that top is never below bottom: y = -2 gives top 0 and
            // bottom -2, while y = 5 gives top 5 and bottom 0.
            float top = y >= bottom ? y : bottom;
            bottom = y <= bottom ? y : bottom;
            // Only the vertical edges take the phase factor, so phaseY = 0.5 draws each bar at
            // half height with its x extent unchanged.
            addBarVertices(left, top * phaseY, right, bottom * phaseY);
        }
        // Rewinds the write index so the next build overwrites from the start; the values just
        // written stay in buffer for the caller to read.
        reset();
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public void reset() {
        dataBuffer = 0;
    }

    /**
     * Returns the array's capacity, not the number of floats the last build wrote.
     */
    public int size() {
        return buffer.length;
    }

    public void setPhase(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }
}
