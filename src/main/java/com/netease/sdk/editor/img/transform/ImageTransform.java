package com.netease.sdk.editor.img.transform;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Where the image sits in the view: a fit-centre placement followed by the user's pan and zoom.
 * Translate and scale report the user's part only.
 */
public class ImageTransform {
    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final float[] values = new float[9];
    private int viewWidth, viewHeight, imageWidth, imageHeight;

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        updateBase();
    }

    /**
     * A new image starts unzoomed and centred.
     */
    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        userMatrix.reset();
        updateBase();
    }

    private void updateBase() {
        baseMatrix.reset();
        if (viewWidth > 0 && viewHeight > 0 && imageWidth > 0 && imageHeight > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, imageWidth, imageHeight),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
    }

    public void scale(float factor, float focusX, float focusY) {
        userMatrix.postScale(factor, factor, focusX, focusY);
    }

    public void translate(float dx, float dy) {
        userMatrix.postTranslate(dx, dy);
    }

    public float getTranslateX() {
        userMatrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    public float getTranslateY() {
        userMatrix.getValues(values);
        return values[Matrix.MTRANS_Y];
    }

    public float getScale() {
        userMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Image pixels to view pixels.
     */
    public Matrix getDisplayMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(userMatrix);
        return displayMatrix;
    }

    /**
     * View pixels to image pixels.
     */
    public Matrix getInverseMatrix() {
        getDisplayMatrix().invert(inverse);
        return inverse;
    }

    /**
     * The image's rectangle on screen, in view pixels.
     */
    public RectF getCropRect() {
        RectF rect = new RectF(0, 0, imageWidth, imageHeight);
        getDisplayMatrix().mapRect(rect);
        return rect;
    }

    /**
     * The same placement as a GL matrix for a full-viewport quad; identity before sizes are known.
     */
    public float[] getFinalMatrix() {
        float[] m = new float[16];
        android.opengl.Matrix.setIdentityM(m, 0);
        if (viewWidth <= 0 || viewHeight <= 0 || imageWidth <= 0 || imageHeight <= 0) {
            return m;
        }
        RectF rect = getCropRect();
        android.opengl.Matrix.translateM(m, 0,
                rect.centerX() / viewWidth * 2f - 1f, 1f - rect.centerY() / viewHeight * 2f, 0f);
        android.opengl.Matrix.scaleM(m, 0, rect.width() / viewWidth, rect.height() / viewHeight, 1f);
        return m;
    }
}
