/*
 * Draws a circular progress ring. The constructor gives both paints a stroke of the same width.
 * onDraw draws a full background ring and then an arc for progress over max, starting at
 * startPoint. setMax and setProgress are synchronized and use postInvalidate, so they can be
 * called off the main thread. The startPoint and stroke-cap setters call invalidate directly.
 */
package com.netease.vopen.view.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring with an arc over it for progress/max, starting at startPoint degrees (0 = 3 o'clock). */
public class RoundProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private int startPoint;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three density-independent pixels, so the stroke is 6px at density 2.
        float strokeWidth = 3 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(Color.parseColor("#FFE5E5E5"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(Color.parseColor("#FF4DB87F"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so the oval is inset by half the stroke on every side
        // to keep the ring from being clipped. A 100x100 view with a 6px stroke gives an oval from
        // 3 to 97.
        float half = progressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // Skips the arc for zero progress or a non-positive max, which also avoids dividing by
        // zero.
        if (max > 0 && progress > 0) {
            // Progress above max is capped, so the sweep never exceeds a full turn. Progress 30 of
            // max 120 sweeps 90 degrees clockwise from startPoint.
            canvas.drawArc(oval, startPoint, 360f * Math.min(progress, max) / max, false, progressPaint);
        }
    }

    public synchronized void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    /** Thread safe: the view redraws on the main thread. */
    public synchronized void setProgress(int progress) {
        // Negative progress is stored as 0.
        this.progress = Math.max(0, progress);
        postInvalidate();
    }

    public int getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(int startPoint) {
        this.startPoint = startPoint;
        invalidate();
    }

    public Paint.Cap getStrokeCap() {
        return progressPaint.getStrokeCap();
    }

    public void setStrokeCap(Paint.Cap cap) {
        progressPaint.setStrokeCap(cap);
        invalidate();
    }
}
