package com.netease.vopen.wminutes.widget.chart.render;

import android.graphics.Matrix;

/**
 * Maps chart values to pixels with two matrices: value scaling first, then the content offsets.
 */
public class ChartTransformer {

    /**
     * matrix to map the values to the screen pixels
     */
    protected Matrix valueToPixelMatrix = new Matrix();

    /**
     * matrix holding the content offsets
     */
    protected Matrix offsetMatrix = new Matrix();

    protected ViewPortHandler viewPortHandler;

    public ChartTransformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    /**
     * Prepares the matrix that transforms values to pixels. Calculates the
     * scale-x and scale-y factor.
     */
    public void prepareValuePxMatrix(float xChartMin,float xRange,float yRange, float yChartMin) {

        float scaleX = (viewPortHandler.getContentWidth() / xRange);
        float scaleY = (viewPortHandler.getContentHeight() / yRange);

        // A zero range with a nonzero content size gives an infinite scale. Forcing it to 0
        // collapses points rather than producing infinite coordinates.
        if (Float.isInfinite(scaleX)) {
            scaleX = 0;
        }
        if (Float.isInfinite(scaleY)) {
            scaleY = 0;
        }

        valueToPixelMatrix.reset();

        valueToPixelMatrix.postTranslate(-xChartMin, -yChartMin);
        // The negative y scale flips the axis so larger values rise. For example, height 200,
        // yRange 10 and yChartMin 0 map y = 5 to -100 before the offset is applied.
        valueToPixelMatrix.postScale(scaleX, -scaleY);
    }

    /**
     * Prepares the matrix that contains all offsets.
     */
    public void prepareOffsetMatrix() {

        offsetMatrix.reset();

        // Moves the origin to the bottom-left corner of the content rect, which is where flipped y
        // values start.
        offsetMatrix.postTranslate(viewPortHandler.getOffsetLeft(),
                viewPortHandler.getChartHeight() - viewPortHandler.getOffsetBottom());
    }

    /**
     * Transforms an array of points with all matrices. The matrices have to
     * be prepared before, otherwise the offsets will not be correct.
     *
     * @param pts the array of points that will be transformed
     */
    public void pointValuesToPixel(float[] pts) {

        // The order matters: values are scaled before the offsets are added.
        valueToPixelMatrix.mapPoints(pts);

        offsetMatrix.mapPoints(pts);
    }
}
