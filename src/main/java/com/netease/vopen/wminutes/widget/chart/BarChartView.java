/*
 * Draws a bar chart with one x axis and one y axis on top of the base chart view. init builds a
 * shared transformer and two axis renderers over the base view's viewport handler. After data is
 * set, notifyDataSetChanged must run: it derives axis ranges, then tick labels, then content
 * offsets and value-to-pixel matrices, in that order. onDraw reuses that state to draw grid lines,
 * then bars clipped to the content area, then axis labels and values. The y axis either follows
 * the data range or is fixed to 0..maxVisibleCount.
 */
package com.netease.vopen.wminutes.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.netease.vopen.wminutes.widget.chart.axis.XAxis;
import com.netease.vopen.wminutes.widget.chart.axis.YAxis;
import com.netease.vopen.wminutes.widget.chart.model.data.BarData;
import com.netease.vopen.wminutes.widget.chart.renderer.BarChartRenderer;
import com.netease.vopen.wminutes.widget.chart.renderer.XAxisRenderer;
import com.netease.vopen.wminutes.widget.chart.renderer.YAxisRenderer;
import com.netease.vopen.wminutes.widget.chart.render.ChartTransformer;
import com.netease.vopen.wminutes.widget.chart.render.Utils;

public class BarChartView extends BaseChartView {

    protected XAxisRenderer xAxisRenderer;
    protected YAxisRenderer yAxisRenderer;

    protected ChartTransformer transformer;
    protected XAxis xAxis;
    protected YAxis yAxis;

    /**
     * Upper bound of the fixed y axis when changeYAxisByMaxVisibleCount is on; a value of 0 turns
     * that mode off in both notifyDataSetChanged and onDraw.
     */
    protected int maxVisibleCount = 100;
    /**
     * Smallest margin on every side of the content area, in dp; calcOffsets converts it to pixels.
     */
    protected float minOffset = 15.f;

    private boolean drawValueAboveBar = true;
    private boolean changeYAxisByMaxVisibleCount = false;

    public BarChartView(Context context) {
        super(context);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();

        transformer = new ChartTransformer(viewPortHandler);
        xAxis = new XAxis();
        yAxis = new YAxis();

        xAxisRenderer = new XAxisRenderer(viewPortHandler, xAxis, transformer);
        yAxisRenderer = new YAxisRenderer(viewPortHandler, yAxis, transformer);

        renderer = new BarChartRenderer(this, viewPortHandler);
        // Adds half a unit of padding on each side of the x range, so with x values 0..6
        // AxisBase.calculate yields -0.5..6.5 (range 7) and the outer bars are not cut at the
        // edges.
        xAxis.setSpaceMin(0.5f);
        xAxis.setSpaceMax(0.5f);
    }

    @Override
    public void notifyDataSetChanged() {
        // With no data there is nothing to measure, so axes, offsets and matrices keep their
        // previous values.
        if (data == null) {
            return;
        }

        if (renderer != null) {
            renderer.initBuffers();
        }
        // Axis ranges must exist before the label and matrix steps below, which read axisMinimum,
        // axisMaximum and axisRange.
        calcMinMax();
        // Fixed mode replaces the data y range with 0..maxVisibleCount plus the YAxis padding:
        // with a count of 100 and the default 10% top and bottom space, the axis becomes -10..110.
        if (getChangeYAxisByMaxVisibleCount() && getMaxVisibleCount() != 0) {
            yAxis.calculate(0, getMaxVisibleCount());
            yAxisRenderer.computeAxisByCount(0, getMaxVisibleCount());
        } else {
            yAxisRenderer.computeAxis(yAxis.axisMinimum, yAxis.axisMaximum);
        }
        xAxisRenderer.computeAxis(xAxis.axisMinimum, xAxis.axisMaximum);

        // Runs last so that the y label width it measures and the ranges it passes to the matrices
        // are current.
        calcOffsets();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (data == null) {
            return;
        }

        // Labels are recomputed on every frame, but yAxis.calculate runs only in
        // notifyDataSetChanged, so the y range and offsets follow a new maxVisibleCount only after
        // that call.
        if (xAxis.isDrawLabels()) {
            xAxisRenderer.computeAxis(xAxis.axisMinimum, xAxis.axisMaximum);
        }
        if (yAxis.isDrawLabels()) {
            if (getChangeYAxisByMaxVisibleCount() && getMaxVisibleCount() != 0) {
                yAxisRenderer.computeAxisByCount(0, getMaxVisibleCount());
            } else {
                yAxisRenderer.computeAxis(yAxis.axisMinimum, yAxis.axisMaximum);
            }
        }

        xAxisRenderer.renderGridLines(canvas);
        yAxisRenderer.renderGridLines(canvas);

        // Bars are clipped to the content rectangle so they cannot spill into the label margins;
        // restoring before labels and values lets those draw outside it.
        int clipRestoreCount = canvas.save();
        canvas.clipRect(viewPortHandler.getContentRect());
        renderer.drawData(canvas);
        canvas.restoreToCount(clipRestoreCount);

        xAxisRenderer.renderAxisLabels(canvas);
        yAxisRenderer.renderAxisLabels(canvas);
        renderer.drawValues(canvas);
    }

    @Override
    public void calcOffsets() {
        float offsetLeft = 0, offsetTop = 0, offsetRight = 0, offsetBottom = 0;

        // offsets for y-labels
        if (yAxis.needsOffset()) {
            // The left margin widens to the longest y label plus padding, clamped by the YAxis
            // minimum and maximum widths.
            offsetLeft += yAxis.getRequiredWidthSpace(yAxisRenderer.getPaintAxisLabels());
        }

        if (xAxis.isDrawLabels() && xAxis.isDrawGridLines()) {
            offsetBottom += (xAxis.labelFrequency + xAxis.getYOffset());
        }

        // min-offset - in dp
        float minOffsetPx = Utils.convertDpToPixel(minOffset);
        // Every side gets at least minOffset, even a side where no labels need room.
        offsetLeft = Math.max(minOffsetPx, offsetLeft);
        offsetTop = Math.max(minOffsetPx, offsetTop);
        offsetRight = Math.max(minOffsetPx, offsetRight);
        offsetBottom = Math.max(minOffsetPx, offsetBottom);

        viewPortHandler.setContentOffsets(offsetLeft, offsetTop, offsetRight, offsetBottom);

        // Matrices are rebuilt after the new content offsets are stored in the shared viewport
        // handler.
        prepareOffsetMatrix();
        prepareValuePxMatrix();
    }

    protected void prepareValuePxMatrix() {
        // Arguments go x minimum, x range, y range, y minimum; the y pair is in the reverse order
        // of the x pair.
        transformer.prepareValuePxMatrix(xAxis.axisMinimum, xAxis.axisRange, yAxis.axisRange, yAxis.axisMinimum);
    }

    protected void prepareOffsetMatrix() {
        transformer.prepareOffsetMatrix();
    }

    @Override
    protected void calcMinMax() {
        // x gets the 0.5 side padding from init; y adds the percentage padding from
        // YAxis.calculate.
        xAxis.calculate(data.getXMin(), data.getXMax());
        yAxis.calculate(data.getYMin(), data.getYMax());
    }

    public ChartTransformer getTransformer() {
        return transformer;
    }

    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleCount = count;
    }

    public int getMaxVisibleCount() {
        return maxVisibleCount;
    }

    public boolean getChangeYAxisByMaxVisibleCount() {
        return changeYAxisByMaxVisibleCount;
    }

    public void setChangeYAxisByMaxVisibleCount(boolean change) {
        changeYAxisByMaxVisibleCount = change;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }

    public boolean isDrawValueAboveBar() {
        return drawValueAboveBar;
    }

    public BarData getBarData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getYAxis() {
        return yAxis;
    }

}
