/*
 * Converts a data set's entries into bar rectangles and packs them into a flat array, four floats
 * per bar. fillBuffer writes from index zero and can cap each height at the view's max visible
 * count. It scales the vertical edges by phaseY and then rewinds the index, so each call
 * overwrites the previous contents.
 */
package com.netease.vopen.wminutes.widget.chart.render;

import com.netease.vopen.wminutes.widget.chart.BarChartView;
import com.netease.vopen.wminutes.widget.chart.model.data.BarDataSet;
import com.netease.vopen.wminutes.widget.chart.model.data.BarDataSet2;

public class BarBuffer {
    /**
     * float-buffer that holds the bar corners to draw, order: left,top,right,bottom,...
     */
    public final float[] buffer;

    /**
     * index in the buffer
     */
    protected int index = 0;

    protected int instanceCount = 0;

    /**
     * width of a bar
     */
    protected float barWidth = 1f;

    protected float phaseX = 1f;

    /**
     * factor applied to the bar heights
     */
    protected float phaseY = 1f;

    public BarBuffer(int size) {
        index = 0;
        buffer = new float[size];
    }

    protected void addQuad(float left, float top, float right, float bottom) {

        buffer[index++] = left;
        buffer[index++] = top;
        buffer[index++] = right;
        buffer[index++] = bottom;
    }

    /**
     * The buffer must hold four floats for each non-null entry, or addQuad runs past the end of
     * the array.
     */
    public void fillBuffer(BarDataSet2 dataSet, BarChartView view) {
        float size = dataSet.getEntryCount();

        float halfBarwidth = barWidth / 2f;

        for (int i = 0; i < size; i++) {

            BarDataSet entry = dataSet.getEntry(i);

            if (entry == null)
                continue;

            float x = entry.getX();
            float y = entry.getY();

            // clamp the bar to the max visible count if requested
            if (view.getChangeYAxisByMaxVisibleCount() && view.getMaxVisibleCount() != 0
                    && y > view.getMaxVisibleCount()) {
                y = view.getMaxVisibleCount();
            }

            // Bars are centred on x: with x = 3 and barWidth 0.8, left is 2.6 and right is 3.4.
            float left = x - halfBarwidth;
            float right = x + halfBarwidth;
            // top is max(y, 0) and bottom is min(y, 0), so a bar always spans from zero to its
            // value: y = 5 gives top 5 and bottom 0, and y = -2 gives top 0 and bottom -2.
            float top = y >= 0 ? y : 0f;
            float bottom = y;
            if (!(bottom <= 0))
                bottom = 0f;

            addQuad(left, top * phaseY, right, bottom * phaseY);
        }

        // Rewinding here lets the next fill start again from the first slot.
        reset();
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public void setInstanceCount(int instanceCount) {
        this.instanceCount = instanceCount;
    }

    public void reset() {
        index = 0;
    }

    public int size() {
        return buffer.length;
    }

    public void setPhase(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

}
