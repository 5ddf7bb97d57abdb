/*
 * Replaces ImageSpan's drawing with a shift that lines up the drawable's middle with the middle of
 * the font's ascent-to-descent box.
 */
package com.netease.vopen.feature.classbreak.community.ideadtl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span drawn centred on the text line it sits in.
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // For example, baseline y 100, ascent -30 and descent 10 give a text centre of 90; a
        // 40px-tall drawable then moves up 20 to 70, so its middle sits at 90.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
