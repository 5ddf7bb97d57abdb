/*
 * Draws a pill-shaped track across the padded area, then a second pill of the same height from the
 * left edge whose length is currentProgress out of 100. setCurrentProgress jumps straight to a
 * value. setProgressWithAnima runs a ValueAnimator from 0 to the target and updates
 * currentProgress on every frame. Either call first cancels any animation still running, so only
 * one source writes the field.
 */
package com.netease.vopen.widget.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded horizontal bar filled from the left to the current progress (0 to 100).
 */
public class HorizontalProgressBar extends View {

    private static final float MAX = 100f;
    private static final int ANIM_DURATION_MS = 600;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float currentProgress = 0f;
    private ValueAnimator animator;

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(0xFFEEEEEE);
        progressPaint.setColor(0xFF43B478);
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setCurrentProgress(float progress) {
        if (animator != null) {
            animator.cancel();
        }
        currentProgress = Math.max(0f, Math.min(MAX, progress));
        invalidate();
    }

    /**
     * Animates the bar from empty to the given progress.
     */
    public void setProgressWithAnima(int progress) {
        // The int is clamped to 0..100 before it becomes the animation's end value; every call
        // starts the fill again from 0, not from its current length.
        final float target = Math.max(0f, Math.min(MAX, progress));
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, target);
        animator.setDuration(ANIM_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A corner radius of half the height makes both ends fully round.
        float radius = height / 2f;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        if (currentProgress > 0f) {
            // Only the right edge moves: for example, an inner width of 200 and progress 25 give a
            // fill 50 wide starting at the left padding.
            rect.right = getPaddingLeft() + width * currentProgress / MAX;
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
