/*
 * Turns each series of the chart's BarData into rectangles and labels. initBuffers sizes one
 * BarBuffer per series. On each frame, drawData fills every buffer in chart values, converts it to
 * pixels in place with the chart's transformer and paints the rectangles. drawValues reads those
 * same pixel buffers, so within a frame it has to run after drawData.
 */
package com.netease.vopen.wminutes.widget.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.netease.vopen.wminutes.widget.chart.BarChartView;
import com.netease.vopen.wminutes.widget.chart.model.data.BarData;
import com.netease.vopen.wminutes.widget.chart.model.data.BarDataSet;
import com.netease.vopen.wminutes.widget.chart.model.data.BarDataSet2;
import com.netease.vopen.wminutes.widget.chart.render.BarBuffer;
import com.netease.vopen.wminutes.widget.chart.render.ViewPortHandler;

import java.util.List;

/**
 * Draws each series' bars (grown by the animator's phase) and the value label of each bar, above
 * its top or inside it.
 */
public class BarChartRenderer {

    private final BarChartView chart;
    private final ViewPortHandler viewPortHandler;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The array stays empty until initBuffers runs. The draw loops stop at its length, so only
     * series that have a buffer get drawn.
     */
    private BarBuffer[] buffers = new BarBuffer[0];

    public BarChartRenderer(BarChartView chart, ViewPortHandler viewPortHandler) {
        this.chart = chart;
        this.viewPortHandler = viewPortHandler;
        valuePaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Each bar takes four floats (left, top, right, bottom), so a series of 7 bars gets a buffer
     * of 28.
     */
    public void initBuffers() {
        BarData data = chart.getBarData();
        List<BarDataSet2> sets = data.getDataSets();
        buffers = new BarBuffer[sets.size()];
        for (int i = 0; i < buffers.length; i++) {
            buffers[i] = new BarBuffer(sets.get(i).getEntryCount() * 4);
        }
    }

    public void drawData(Canvas canvas) {
        BarData data = chart.getBarData();
        List<BarDataSet2> sets = data.getDataSets();
        for (int i = 0; i < sets.size() && i < buffers.length; i++) {
            BarDataSet2 set = sets.get(i);
            BarBuffer buffer = buffers[i];
            // The animator's current phases are applied on every frame, so the rectangles grow as
            // the animation advances.
            buffer.setPhase(chart.animator.getPhaseX(), chart.animator.getPhaseY());
            buffer.setBarWidth(data.getBarWidth());
            buffer.fillBuffer(set, chart);
            // The conversion overwrites the buffer's chart values with pixels, which is why
            // fillBuffer has to refill the buffer on every frame.
            chart.getTransformer().pointValuesToPixel(buffer.buffer);
            barPaint.setColor(set.getColor());
            // The j + 3 guard means an incomplete group of four at the end of the buffer is never
            // read.
            for (int j = 0; j + 3 < buffer.size(); j += 4) {
                canvas.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], barPaint);
            }
        }
    }

    public void drawValues(Canvas canvas) {
        BarData data = chart.getBarData();
        List<BarDataSet2> sets = data.getDataSets();
        for (int i = 0; i < sets.size() && i < buffers.length; i++) {
            BarDataSet2 set = sets.get(i);
            if (!set.isDrawValuesEnabled() || set.getValueFormatter() == null) {
                continue;
            }
            valuePaint.setColor(set.getValueTextColor());
            valuePaint.setTextSize(set.getValueTextSize());
            // These are the pixel rectangles left by drawData in the same frame, not chart values.
            float[] bars = buffers[i].buffer;
            for (int j = 0; j < set.getEntryCount() && j * 4 + 3 < bars.length; j++) {
                BarDataSet entry = set.getEntry(j);
                // The label is centred between the bar's left and right edges: edges at 100 and
                // 140 give x 120.
                float x = (bars[j * 4] + bars[j * 4 + 2]) / 2f;
                float top = bars[j * 4 + 1];
                // Above the bar, the baseline sits half a text size over the top. Inside, it sits
                // one full text size below the top. With size 17 and a top at 200, that gives
                // 191.5 or 217.
                float y = chart.isDrawValueAboveBar() ? top - valuePaint.getTextSize() / 2f
                        : top + valuePaint.getTextSize();
                // The formatter receives the raw y value, the entry and the series index i.
                String text = set.getValueFormatter().format(entry.getY(), entry, i, viewPortHandler);
                canvas.drawText(text, x, y, valuePaint);
            }
        }
    }
}
