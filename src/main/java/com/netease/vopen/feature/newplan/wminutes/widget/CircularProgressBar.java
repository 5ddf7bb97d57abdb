/*
 * Draws a grey full-circle track with a green, round-capped arc on top of it. The arc starts at 12
 * o'clock and runs clockwise, inside a square sized to the smaller side of the view. setProgress
 * replaces any running animation with a 300 ms one from the current value to the new one. Each
 * frame stores the animated value and invalidates the view, and onDraw turns the value into a
 * sweep angle. Detaching from the window cancels the animation.
 */
package com.netease.vopen.feature.newplan.wminutes.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度条: the study time (in hours) of a day drawn as an arc on a 12-hour dial.
 * setProgress animates from the current value to the new one.
 */
public class CircularProgressBar extends View {

    private static final float MAX_HOURS = 12f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private float progress;
    private ValueAnimator animator;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An 8dp stroke converted to pixels using the screen density.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#FFE5E5E5"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF43B478"));
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Hours studied; values above 12 fill the whole ring.
     */
    public void setProgress(float hours) {
        if (animator != null) {
            animator.cancel();
        }
        // The animation starts from the current progress, which may be partway through an earlier
        // animation, so a quick second call continues from where the arc is.
        animator = ValueAnimator.ofFloat(progress, hours);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke width keeps the whole stroke inside the view.
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        // Example: a 200x160 view with a 16px stroke gives size 160 and half 8, so left = 20 + 8 =
        // 28 and top = 0 + 8 = 8. The rect is then (28, 8, 172, 152), a 144px square centred in
        // the view.
        arcRect.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(arcRect, 0, 360, false, trackPaint);
        // Hours are clamped to the range 0 to 12 before scaling to degrees. For example, 3 hours
        // gives 0.25, so 90°; a negative value gives 0° and anything above 12 gives 360°.
        float sweep = Math.max(0f, Math.min(progress / MAX_HOURS, 1f)) * 360f;
        // -90° puts the start of the arc at the top, and positive sweep runs clockwise on
        // Android's canvas.
        canvas.drawArc(arcRect, -90, sweep, false, progressPaint);
    }
}
