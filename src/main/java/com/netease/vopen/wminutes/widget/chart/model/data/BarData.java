/*
 * Keeps a bar chart's series and, in the constructor, scans every entry once for the smallest and
 * largest x and y. Those four values are fixed at construction, so entries added to the lists
 * later do not change them.
 */
package com.netease.vopen.wminutes.widget.chart.model.data;

import java.util.List;

/**
 * The series of a bar chart, the width of each bar in x units, and the x and y range of all bars.
 */
public class BarData {

    private final List<BarDataSet2> dataSets;
    /**
     * Measured in x units: bars at x 1 and x 2 each take 0.85 of the 1.0 between them, leaving
     * 0.15 of space.
     */
    private float barWidth = 0.85f;
    /**
     * These start values make the first entry replace both the minimum and the maximum.
     */
    private float xMin = Float.MAX_VALUE;
    private float xMax = -Float.MAX_VALUE;
    private float yMin = Float.MAX_VALUE;
    private float yMax = -Float.MAX_VALUE;

    public BarData(List<BarDataSet2> dataSets) {
        this.dataSets = dataSets;
        for (BarDataSet2 set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarDataSet e = set.getEntry(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        // With no entries at all, xMin is still Float.MAX_VALUE and above xMax, so all four
        // collapse to 0 instead of keeping the sentinels.
        if (xMin > xMax) {
            xMin = xMax = yMin = yMax = 0f;
        }
    }

    public List<BarDataSet2> getDataSets() {
        return dataSets;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }
}
