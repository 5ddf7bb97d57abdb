/*
 * Holds one Paint whose shader is a pixelated copy of the current image and draws each mosaic
 * stroke's path with it, so the stroke reveals that copy. setSource has to run before drawStroke
 * shows anything; with no shader, drawStroke draws nothing. Stroke width is set in image pixels so
 * the brush looks the same on screen at any zoom.
 */
package com.netease.sdk.editor.img.mosaic;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.netease.sdk.editor.img.base.draw.DrawRenderer;

/**
 * Strokes that uncover a blocky (pixelated) copy of the image.
 */
public class MosaicRenderer extends DrawRenderer {
    private static final int BRUSH_SIZE = 40;
    private static final int BLOCK_COUNT = 48;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MosaicRenderer() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Builds the blocky copy: the image shrunk to about BLOCK_COUNT blocks on its long side and
     * blown up again without smoothing.
     */
    public void setSource(Bitmap source) {
        if (source == null) {
            paint.setShader(null);
            return;
        }
        int w = source.getWidth(), h = source.getHeight();
        // A 1920×1080 image gives a block of 40, a small bitmap of 48×27, and a blow-up back to
        // 1920×1080 with 40 px blocks. An image under 48 px on its long side gets a block of 1 and
        // no visible pixelation.
        int block = Math.max(1, Math.max(w, h) / BLOCK_COUNT);
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, w / block), Math.max(1, h / block), false);
        Bitmap blocky = Bitmap.createScaledBitmap(small, w, h, false);
        // The shader keeps blocky; only the intermediate bitmap is freed, and not when
        // createScaledBitmap returned an existing bitmap.
        if (small != blocky && small != source) {
            small.recycle();
        }
        // blocky has the source's size, so the shader lines up with stroke paths given in image
        // coordinates.
        paint.setShader(new BitmapShader(blocky, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    protected Stroke newStroke(float viewScale) {
        Stroke stroke = new Stroke();
        // At display scale 2, the width is 20 image pixels, which is 40 on screen. A non-positive
        // scale is treated as 1.
        stroke.width = BRUSH_SIZE / (viewScale > 0 ? viewScale : 1f);
        return stroke;
    }

    @Override
    public void drawStroke(Canvas canvas, Stroke stroke) {
        if (paint.getShader() == null) {
            return;
        }
        paint.setStrokeWidth(stroke.width);
        canvas.drawPath(stroke.path, paint);
    }
}
