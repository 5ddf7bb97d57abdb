/*
 * Makes round avatars for Glide. transform crops the source's centred square, paints it through a
 * shader as a filled circle onto a pooled or new ARGB bitmap, then strokes a border ring if one
 * was asked for. getId puts border width and colour into Glide's cache key, so differently
 * bordered results are cached apart.
 */
package com.netease.mint.platform.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Cuts the largest centred circle out of an image, optionally ringed by a border of the given width (px) and colour.
 */
public class CircleTransformation extends BitmapTransformation {
    private final float borderWidth;
    private final int borderColor;

    /**
     * A width of 0 makes transform skip the border step.
     */
    public CircleTransformation(Context context) {
        this(context, 0, 0);
    }

    public CircleTransformation(Context context, float borderWidth, int borderColor) {
        super(context);
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // For example, a 200x120 source gives size 120, x 40 and y 0, so its middle 120x120 square
        // is kept.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap square = Bitmap.createBitmap(toTransform, x, y, size, size);
        // outWidth and outHeight are ignored; the result is size by size.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The radius is half the side, so the circle touches all four edges.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // A stroke is centred on its path, so taking half the width off the radius keeps the
            // ring inside the bitmap; side 120 with width 4 draws at radius 58, covering 56 to 60.
            canvas.drawCircle(r, r, r - borderWidth / 2f, border);
        }
        return result;
    }

    @Override
    public String getId() {
        return "CircleTransformation(" + borderWidth + "," + borderColor + ")";
    }
}
