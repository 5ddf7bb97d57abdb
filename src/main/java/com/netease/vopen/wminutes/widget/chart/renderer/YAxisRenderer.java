/*
 * Lays out the y axis as three values: min, the midpoint and max. For each value, the transformer
 * gives a pixel row, and the code draws a grid line across the content there plus a right-aligned
 * label just left of the content. Both render methods read axis.entries, so computeAxis has to run
 * first.
 */
package com.netease.vopen.wminutes.widget.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.netease.vopen.wminutes.widget.chart.axis.YAxis;
import com.netease.vopen.wminutes.widget.chart.render.ChartTransformer;
import com.netease.vopen.wminutes.widget.chart.render.ViewPortHandler;

/**
 * The y axis: labels left of the content and a grid line across it at the bottom, the middle and
 * the top of the range.
 */
public class YAxisRenderer {

    private final ViewPortHandler viewPortHandler;
    private final YAxis axis;
    private final ChartTransformer transformer;
    private final Paint paintAxisLabels = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintGrid = new Paint(Paint.ANTI_ALIAS_FLAG);

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis axis, ChartTransformer transformer) {
        this.viewPortHandler = viewPortHandler;
        this.axis = axis;
        this.transformer = transformer;
        paintAxisLabels.setTextAlign(Paint.Align.RIGHT);
    }

    public void computeAxis(float min, float max) {
        // For example, min 10 and max 50 give entries 10, 30 and 50.
        axis.entries = new float[]{min, (min + max) / 2f, max};
        axis.labelCount = axis.entries.length;
    }

    /**
     * Entries at min, the middle of min..count and count: a count of 60 gives 0, 30 and 60.
     */
    public void computeAxisByCount(float min, int count) {
        // The count is used directly as the maximum of the range.
        computeAxis(min, count);
    }

    public void renderGridLines(Canvas canvas) {
        if (!axis.isDrawGridLines()) {
            return;
        }
        paintGrid.setColor(axis.getGridColor());
        paintGrid.setStrokeWidth(axis.getGridLineWidth());
        float[] point = new float[2];
        for (float value : axis.entries) {
            // Only the pixel row of the point is needed, so x is left at 0.
            point[0] = 0;
            point[1] = value;
            transformer.pointValuesToPixel(point);
            canvas.drawLine(viewPortHandler.getContentLeft(), point[1], viewPortHandler.getContentRight(), point[1], paintGrid);
        }
    }

    public void renderAxisLabels(Canvas canvas) {
        if (!axis.isDrawLabels()) {
            return;
        }
        paintAxisLabels.setTextSize(axis.getLabelTextSize());
        paintAxisLabels.setColor(axis.getLabelColor());
        // With right alignment, each label ends the x offset to the left of the content edge.
        float x = viewPortHandler.getContentLeft() - axis.getXOffset();
        float[] point = new float[2];
        for (int i = 0; i < axis.entries.length; i++) {
            point[0] = 0;
            point[1] = axis.entries[i];
            transformer.pointValuesToPixel(point);
            // Moving the baseline down a third of the text size roughly centres the text on its
            // grid line. A size of 30 puts the baseline 10 px below the line.
            canvas.drawText(axis.getFormattedLabel(i), x, point[1] + axis.getLabelTextSize() / 3f, paintAxisLabels);
        }
    }

    public Paint getPaintAxisLabels() {
        return paintAxisLabels;
    }
}
