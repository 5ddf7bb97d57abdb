/*
 * Converts chart data values into view pixels with two matrices over a shared ChartViewport. The
 * data matrix moves the axis minimums to the origin, scales the ranges to the content size and
 * flips y. The offset matrix then moves that origin to the content rectangle's bottom-left corner.
 * Both prepare methods must run after the viewport has its size, and before mapPoints.
 */
package com.netease.vopen.feature.newplan.wminutes.widget.chart.utils;

import android.graphics.Matrix;

//矩阵变换器
public class MatrixTransformer {

    public MatrixTransformer(ChartViewport viewport) {
        this.viewport = viewport;
    }

    //数据矩阵
    protected Matrix dataMatrix = new Matrix();
    //偏移矩阵
    protected Matrix offsetMatrix = new Matrix();

    protected ChartViewport viewport;

    /**
     * The parameters come in the order minX, rangeX, rangeY, minY. Example: content width 200,
     * minX 0 and rangeX 10 give scaleX 20, so x = 3 becomes 60 before the offset is added.
     */
    public void prepareDataMatrix(float minX, float rangeX, float rangeY, float minY) {
        //计算图表当前尺寸与坐标轴尺寸的之间比例值
        float scaleX = viewport.getWidth() / rangeX;
        float scaleY = viewport.getHeight() / rangeY;
        // A zero range with a nonzero size gives an infinite scale; setting it to 0 collapses
        // every point onto the offset origin instead.
        if (Float.isInfinite(scaleX))
            scaleX = 0;
        if (Float.isInfinite(scaleY))
            scaleY = 0;
        //先平移后縮放
        dataMatrix.reset();
        //这里会整体平移
        dataMatrix.postTranslate(-minX, -minY);
        //这里会整体放大或者縮小
        dataMatrix.postScale(scaleX, -scaleY);
    }

    public void prepareOffsetMatrix() {
        offsetMatrix.reset();
        // totalHeight minus bottomMargin equals the content bottom, so the origin lands on the
        // bottom-left corner and the negated y scale draws values upward from there.
        offsetMatrix.postTranslate(viewport.getLeft(),
                viewport.getTotalHeight() - viewport.getBottomMargin());
    }

    public void mapPoints(float[] points) {
        //先数据矩阵再偏移矩阵
        dataMatrix.mapPoints(points);
        offsetMatrix.mapPoints(points);
    }
}
