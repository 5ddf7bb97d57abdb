/*
 * Wraps a Drawable as a sticker whose size is the drawable's intrinsic width and height. draw
 * applies the base sticker's matrix to the canvas, paints the drawable into a rect at the origin,
 * then restores the canvas so later drawing is unaffected.
 */
package com.netease.sdk.editor.img.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {

    private Rect bounds;
    private Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // drawable must be stored before this line, because getWidth and getHeight read its
        // intrinsic size.
        bounds = new Rect(0, 0, getWidth(), getHeight());
        setup(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(bounds);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public Bitmap getBitmap() {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }
}
