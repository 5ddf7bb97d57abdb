/*
 * Keeps the current brush colour and size and copies them into each new stroke, so changing either
 * affects only strokes started afterwards. drawStroke reuses one Paint and resets its colour and
 * width for every stroke.
 */
package com.netease.sdk.editor.img.paint;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.netease.sdk.editor.img.base.draw.DrawRenderer;

/**
 * Free-hand lines in the chosen colour and size (size in screen pixels).
 */
public class PaintRenderer extends DrawRenderer {
    private int paintSize = 12;
    private int paintColor = Color.RED;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PaintRenderer() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setPaintSize(int paintSize) {
        this.paintSize = paintSize;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    @Override
    protected Stroke newStroke(float viewScale) {
        Stroke stroke = new Stroke();
        // A size of 12 at display scale 3 gives 4 image pixels, which is 12 on screen. A
        // non-positive scale is treated as 1.
        stroke.width = paintSize / (viewScale > 0 ? viewScale : 1f);
        stroke.color = paintColor;
        return stroke;
    }

    @Override
    public void drawStroke(Canvas canvas, Stroke stroke) {
        paint.setColor(stroke.color);
        paint.setStrokeWidth(stroke.width);
        canvas.drawPath(stroke.path, paint);
    }
}
