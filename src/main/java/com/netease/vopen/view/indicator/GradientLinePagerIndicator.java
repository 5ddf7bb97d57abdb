/*
 * Draws the library's line indicator with a horizontal gradient shader set on its paint just
 * before each draw.
 */
package com.netease.vopen.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/** Line indicator filled with a left-to-right gradient instead of one colour. */
public class GradientLinePagerIndicator extends LinePagerIndicator {
    private int[] mGradientColors;

    public GradientLinePagerIndicator(Context context) {
        super(context);
    }

    public void setGradientColors(int[] gradientColors) {
        mGradientColors = gradientColors;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF rect = getLineRect();
        // Needs two or more colours and a line with width; otherwise the shader is cleared and the
        // paint's own colour is used.
        if (mGradientColors != null && mGradientColors.length > 1 && rect.width() > 0) {
            // The gradient spans the line's left to right edge and is rebuilt each draw as the
            // line moves; null positions spread the colours evenly.
            getPaint().setShader(new LinearGradient(rect.left, 0, rect.right, 0, mGradientColors, null,
                    Shader.TileMode.CLAMP));
        } else {
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }
}
