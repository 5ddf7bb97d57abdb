/*
 * Draws the spanned text over a rounded rectangle in its own background and text colours. The
 * padding widens the span, sets the corner radius and offsets the text. getSize stores the width
 * that draw then uses, so layout must measure a span before drawing it.
 */
package com.netease.vopen.text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;
import android.util.Log;

//自定义圆角背景文本Span
public class RoundBackgroundSpan extends ReplacementSpan {
    private int backgroundColor; // 背景色
    private int textColor;       // 文字颜色
    private int padding;         // 间距
    private int width;

    public RoundBackgroundSpan(int textColor, int backgroundColor, int padding) {
        super();
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.padding = padding;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // Adds the padding once to the measured text width. For example, text measuring 40 px with
        // padding 10 gives a width of 50.
        width = (int) (padding + paint.measureText(text, start, end));
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        // The rectangle spans from the baseline plus ascent to the baseline plus descent, so it
        // tracks the font's glyph height rather than the line's top and bottom.
        RectF rect =
                new RectF(x, y + paint.ascent(), x + width, y + paint.descent());

        Log.i("pyt","" + y);
        canvas.drawRoundRect(rect, padding, padding, paint);
        paint.setColor(textColor);
        // Integer division centres the text: with padding 10 the text starts 5 px in, leaving 5 px
        // on each side of a 40 px run inside the 50 px box.
        canvas.drawText(text, start, end, x + padding / 2, y , paint);
    }
}
