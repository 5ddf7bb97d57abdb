/*
 * Wraps one series' entries with the styling that BarChartRenderer reads when drawing it: the bar
 * colour, whether value labels are drawn, their colour and size, and the formatter that turns each
 * value into text.
 */
package com.netease.vopen.wminutes.widget.chart.model.data;

import android.graphics.Color;

import com.netease.vopen.wminutes.widget.chart.formatter.BarLabelFormatter;

import java.util.List;

/**
 * A series of bars with its label, bar colour and the style of the value labels drawn on them.
 */
public class BarDataSet2 {

    private final List<BarDataSet> entries;
    private final String label;
    private int color = Color.BLACK;
    private boolean drawValues = true;
    private int valueTextColor = Color.BLACK;
    /**
     * This number is handed straight to Paint.setTextSize, so it is in pixels and is not scaled by
     * screen density.
     */
    private float valueTextSize = 17f;
    /**
     * This field has no default. BarChartRenderer.drawValues skips a series whose formatter is
     * null, even when drawValues is true.
     */
    private BarLabelFormatter valueFormatter;

    public BarDataSet2(List<BarDataSet> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public int getEntryCount() {
        // A null list counts as zero entries, so BarData's scan and the renderer's buffer sizing
        // treat it as empty. getEntry still needs a real list.
        return entries == null ? 0 : entries.size();
    }

    public BarDataSet getEntry(int index) {
        return entries.get(index);
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueFormatter(BarLabelFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public BarLabelFormatter getValueFormatter() {
        return valueFormatter;
    }
}
