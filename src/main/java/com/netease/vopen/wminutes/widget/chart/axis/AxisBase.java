package com.netease.vopen.wminutes.widget.chart.axis;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.netease.vopen.wminutes.widget.chart.formatter.ValueFormatter;
import com.netease.vopen.wminutes.widget.chart.render.Utils;

/**
 * Shared axis state. axisMinimum, axisMaximum and axisRange are public and are read directly by
 * renderers and the view.
 */
public abstract class AxisBase {

    protected ValueFormatter valueFormatter;

    /**
     * 分割线的颜色
     */
    private int gridColor = Color.GRAY;

    /**
     * 分割线的宽度
     */
    private float gridLineWidth = 1.f;

    /**
     * 刻度文字尺寸
     */
    protected float labelTextSize = 0f;

    /**
     * 刻度文字颜色
     */
    protected int labelColor = Color.BLACK;

    /**
     * 刻度文字的X偏移
     */
    protected float xOffset = 5.f;

    /**
     * 刻度的高度的Y偏移
     */
    protected float yOffset = 5.f;

    /**
     * 轴最小值的额外间距
     */
    protected float spaceMin = 0f;

    /**
     * 轴最大值的额外间距
     */
    protected float spaceMax = 0f;

    public float axisMaximum = 0.f;

    public float axisMinimum = 0.f;

    public float axisRange = 0f;

    /**
     * 当前轴上需要显示的所有的值
     */
    public float[] entries = new float[]{};

    public float[] centeredEntries = new float[]{};

    /**
     * 绘制的刻度点的数目
     */
    public int labelCount;

    private int decimalDigits = 6;

    protected boolean drawLabels = true;

    protected boolean drawGridLines = true;

    protected boolean forceLabels = false;

    /**
     * Once set, the custom minimum is kept by every later calculate; no shown code clears the
     * flag.
     */
    protected boolean customMinimumSet = false;

    protected boolean customMaximumSet = false;

    private DashPathEffect gridDashPathEffect = null;

    public AxisBase() {
        // The field defaults are replaced by dp conversions here; setLabelTextSize later stores
        // its size exactly as passed.
        this.labelTextSize = Utils.convertDpToPixel(10f);

        this.xOffset = Utils.convertDpToPixel(5f);
        this.yOffset = Utils.convertDpToPixel(5f);
    }

    /**
     * 计算轴的最小值、最大值和范围
     */
    public void calculate(float dataMin, float dataMax) {
        // A custom bound is used as is, without spaceMin or spaceMax. Data 0..6 with spaces of 0.5
        // gives -0.5..6.5, range 7.
        float min = customMinimumSet ? axisMinimum : (dataMin - spaceMin);
        float max = customMaximumSet ? axisMaximum : (dataMax + spaceMax);

        // abs keeps the range positive even if a custom minimum lies above the maximum.
        float range = Math.abs(max - min);

        // A zero range is widened by 1 each side, e.g. 3..3 with no spacing becomes 2..4, so
        // axisRange is never zero.
        if (range == 0.f) {
            max = max + 1.f;
            min = min - 1.f;
        }

        this.axisMinimum = min;
        this.axisMaximum = max;

        this.axisRange = Math.abs(max - min);
    }

    public float getXOffset() {
        return xOffset;
    }

    public float getYOffset() {
        return yOffset;
    }

    /**
     * @return the size of the label text.
     */
    public float getLabelTextSize() {
        return labelTextSize;
    }

    /**
     * sets the size of the label text.
     */
    public void setLabelTextSize(float size) {
        this.labelTextSize = size;
    }

    /**
     * @return the color of the label text.
     */
    public int getLabelColor() {
        return labelColor;
    }

    /**
     * sets the color of the label text.
     */
    public void setLabelColor(int color) {
        this.labelColor = color;
    }

    /**
     * @return true if the labels of this axis should be drawn, false if not.
     */
    public boolean isDrawLabels() {
        return drawLabels;
    }

    /**
     * sets the width of the grid lines of the axis
     */
    public void setGridLineWidth(float width) {
        this.gridLineWidth = width;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    /**
     * sets the color of the grid lines for this axis.
     */
    public void setGridColor(int color) {
        gridColor = color;
    }

    /**
     * @return the color of the grid lines that are drawn along the axis.
     */
    public int getGridColor() {
        return gridColor;
    }

    /**
     * @return true if grid lines for this axis should be drawn.
     */
    public boolean isDrawGridLines() {
        return drawGridLines;
    }

    /**
     * the number of decimal digits
     */
    public int getDecimalDigits() {
        return decimalDigits;
    }

    /**
     * @return the longest formatted label (in terms of characters),
     * this axis contains.
     */
    public String getLongestLabel() {
        // With no entries this returns an empty string.
        String longest = "";

        for (int i = 0; i < entries.length; i++) {
            String text = getFormattedLabel(i);
            if (text != null
                    && longest.length() < text.length())
                longest = text;
        }

        return longest;
    }

    public String getFormattedLabel(int index) {
        // An index out of range yields an empty string instead of throwing.
        return index < 0 || index >= entries.length
                ? ""
                : getValueFormatter().format(entries[index], this);
    }

    /**
     * Sets the formatter to be used for formatting the axis labels.
     * If no formatter is set, the chart will automatically determine a formatter.
     */
    public void setValueFormatter(ValueFormatter f) {
        // Passing null restores a default formatter rather than storing null.
        if (f == null)
            valueFormatter = new DefaultAxisValueFormatter(this);
        else
            valueFormatter = f;
    }

    /**
     * @return the formatter used for formatting the axis labels.
     */
    public ValueFormatter getValueFormatter() {
        // Created lazily on first use, so this never returns null.
        if (valueFormatter == null) {
            valueFormatter = new DefaultAxisLabelFormatter(this);
        }

        return valueFormatter;
    }

    /**
     * sets a custom minimum value for this axis.
     * If set, this value will not be calculated automatically depending on
     * the provided data.
     */
    public void setCustomAxisMinimum(float limit) {
        customMinimumSet = true;
        axisMinimum = limit;
        // The range uses whatever axisMaximum holds now, which may be stale until the next
        // calculate.
        axisRange = Math.abs(axisMaximum - limit);
    }

    /**
     * Sets the extra spacing for axis min.
     */
    public void setSpaceMin(float min) {
        this.spaceMin = min;
    }

    /**
     * Sets the extra spacing for axis max.
     */
    public void setSpaceMax(float min) {
        this.spaceMax = min;
    }

}
