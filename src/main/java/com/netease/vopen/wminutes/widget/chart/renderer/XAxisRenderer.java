/*
 * Lays out an x axis for bars that sit on whole x values. computeAxis stores every integer between
 * min and max as an entry. renderAxisLabels maps each entry through the transformer and centres
 * its label under the content. renderGridLines draws only one line, along the content bottom, not
 * one line per entry.
 */
package com.netease.vopen.wminutes.widget.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.netease.vopen.wminutes.widget.chart.axis.XAxis;
import com.netease.vopen.wminutes.widget.chart.render.ChartTransformer;
import com.netease.vopen.wminutes.widget.chart.render.ViewPortHandler;

/**
 * The x axis: one label under each whole x value in the axis range, and the base line along the
 * bottom of the content.
 */
public class XAxisRenderer {

    private final ViewPortHandler viewPortHandler;
    private final XAxis axis;
    private final ChartTransformer transformer;
    private final Paint paintAxisLabels = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintGrid = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis axis, ChartTransformer transformer) {
        this.viewPortHandler = viewPortHandler;
        this.axis = axis;
        this.transformer = transformer;
        paintAxisLabels.setTextAlign(Paint.Align.CENTER);
    }

    public void computeAxis(float min, float max) {
        // Rounding inward keeps every entry inside the range: min 0.5 and max 6.5 give entries 1
        // to 6, six in all.
        int first = (int) Math.ceil(min);
        int last = (int) Math.floor(max);
        // A range that holds no integer, such as 0.2 to 0.8 (first 1, last 0), gives zero entries
        // instead of a negative array size.
        int count = Math.max(0, last - first + 1);
        axis.entries = new float[count];
        for (int i = 0; i < count; i++) {
            axis.entries[i] = first + i;
        }
        axis.labelCount = count;
    }

    public void renderGridLines(Canvas canvas) {
        if (!axis.isDrawGridLines()) {
            return;
        }
        paintGrid.setColor(axis.getGridColor());
        paintGrid.setStrokeWidth(axis.getGridLineWidth());
        float y = viewPortHandler.getContentBottom();
        canvas.drawLine(viewPortHandler.getContentLeft(), y, viewPortHandler.getContentRight(), y, paintGrid);
    }

    public void renderAxisLabels(Canvas canvas) {
        if (!axis.isDrawLabels()) {
            return;
        }
        paintAxisLabels.setTextSize(axis.getLabelTextSize());
        paintAxisLabels.setColor(axis.getLabelColor());
        // The label baseline sits the axis offset plus one text size below the content bottom, so
        // the tops of the labels land about one offset under the line.
        float y = viewPortHandler.getContentBottom() + axis.getYOffset() + axis.getLabelTextSize();
        float[] point = new float[2];
        for (int i = 0; i < axis.entries.length; i++) {
            point[0] = axis.entries[i];
            // Only the x pixel of the point is used, because every label shares the same row y.
            point[1] = 0;
            transformer.pointValuesToPixel(point);
            // Labels are looked up by index, so they follow the order of axis.entries.
            canvas.drawText(axis.getFormattedLabel(i), point[0], y, paintAxisLabels);
        }
    }

    public Paint getPaintAxisLabels() {
        return paintAxisLabels;
    }
}
