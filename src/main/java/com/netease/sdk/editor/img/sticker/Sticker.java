/*
 * Holds the geometry shared by each sticker: a Matrix, the four corners of a w×h source rectangle,
 * their mapped positions and a center record. setup must run before updateMatrix or buildOutline,
 * since it creates the matrix, arrays and path they use. translate, scale and rotate only
 * accumulate values into the Offset, Scale and RotateParams objects kept in layers and never touch
 * the matrix, so mappedPoints changes only when updateMatrix maps sourcePoints through whatever
 * the matrix currently holds.
 */
package com.netease.sdk.editor.img.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;

import com.netease.sdk.editor.img.transform.Offset;
import com.netease.sdk.editor.img.transform.RotateParams;
import com.netease.sdk.editor.img.transform.Scale;

import java.util.ArrayList;

public abstract class Sticker {

    private boolean selected;
    private float rotation;
    private Matrix matrix;

    /**
     * 坐标顺序: 左上, 右上, 右下, 左下(顺时针)
     */
    private float[] sourcePoints;
    private float[] mappedPoints;
    /**
     * 中心点坐标, 4个元素, 分别是(X, Y, W, H)
     */
    private float[] center;
    private float scale = 1;
    private Scale scaleParams = new Scale();
    private RotateParams rotateParams = new RotateParams();
    private Offset translateParams = new Offset();
    private ArrayList<Object> layers = new ArrayList<>();
    private Path outline;

    public void setup(int w, int h) {
        matrix = new Matrix();
        sourcePoints = new float[]{0, 0, w, 0, w, h, 0, h};
        // w / 2 is integer division, so an odd width such as 5 gives a center X of 2, not 2.5.
        center = new float[]{w / 2, h / 2, w, h};
        mappedPoints = new float[sourcePoints.length];
        outline = new Path();

        // Stored in translate, rotate, scale order; a second setup call appends the same three
        // objects again.
        layers.add(translateParams);
        layers.add(rotateParams);
        layers.add(scaleParams);
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Bitmap getBitmap();

    public void translate(float x, float y) {
        translateParams.offsetX += x;
        translateParams.offsetY += y;
    }

    /**
     * v multiplies both the overall scale and each axis factor; x and y are not used. For example,
     * calls with 2 then 0.5 leave scale at 1.
     */
    public void scale(float v, float x, float y) {
        scale *= v;
        scaleParams.scaleX *= v;
        scaleParams.scaleY *= v;
    }

    /**
     * The angle v accumulates into x, while y and z only keep the most recent x and y arguments.
     */
    public void rotate(float v, float x, float y) {
        rotateParams.x += v;
        rotateParams.y = x;
        rotateParams.z = y;
    }

    boolean isSelected() {
        return selected;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    Matrix getMatrix() {
        return matrix;
    }

    public float[] getMappedPoints() {
        return mappedPoints;
    }

    float[] getCenter() {
        return center;
    }

    float getScale() {
        return scale;
    }

    void updateMatrix() {
        // Writes each transformed source corner into mappedPoints, which keeps the clockwise
        // corner order.
        matrix.mapPoints(mappedPoints, sourcePoints);
    }

    /**
     * Reuses one Path, so a returned outline is overwritten by the next call; the final lineTo
     * closes the shape back at the first corner.
     */
    Path buildOutline() {
        outline.reset();
        outline.moveTo(mappedPoints[0], mappedPoints[1]);
        outline.lineTo(mappedPoints[2], mappedPoints[3]);
        outline.lineTo(mappedPoints[4], mappedPoints[5]);
        outline.lineTo(mappedPoints[6], mappedPoints[7]);
        outline.lineTo(mappedPoints[0], mappedPoints[1]);
        return outline;
    }
}
