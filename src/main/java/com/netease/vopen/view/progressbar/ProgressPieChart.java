/*
 * Draws a round percentage indicator. onDraw fits a centred square, paints the whole background
 * disc, then fills a wedge sized from percent. setPercent stores the value and asks for a redraw.
 */
package com.netease.vopen.view.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A pie filled clockwise from 12 o'clock for percent (clamped to 0..100) over a light disc. */
public class ProgressPieChart extends View {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint piePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int percent;

    public ProgressPieChart(Context context) {
        this(context, null);
    }

    public ProgressPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(Color.parseColor("#FFE5E5E5"));
        piePaint.setColor(Color.parseColor("#FF20D674"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses the largest centred square so the pie stays a circle: in a 200x120 view, size is
        // 120 and left is 40.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        canvas.drawOval(oval, bgPaint);
        // A start of -90 degrees is 12 o'clock, and useCenter true makes a wedge. Percent 25
        // sweeps 360*25/100 = 90 degrees, and the float math keeps fractions, so 33 gives 118.8.
        canvas.drawArc(oval, -90, 360f * percent / 100, true, piePaint);
    }

    public void setPercent(int percent) {
        // Out-of-range input is clamped, so -5 draws nothing and 150 draws a full disc.
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }
}
