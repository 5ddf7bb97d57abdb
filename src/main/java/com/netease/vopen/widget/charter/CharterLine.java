/*
 * Draws a line chart scaled so the largest value reaches the top of the drawing area and zero sits
 * at the bottom. setValues stores a copy of the values and starts an animator whose fraction, kept
 * in progress, multiplies every point's height, so each frame redraws the line higher. onDraw
 * recomputes all point positions from the current size, padding and values, and reads the paints
 * and flags the setters store. Ending the animator on detach leaves progress at its final value.
 */
package com.netease.vopen.widget.charter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * A line chart of the given values: the points are spread evenly across the width (the first at
 * the left edge, the last at the right), the area under the line is filled, each point may get a
 * vertical guide line and its number. The line rises from the bottom when values are set.
 */
public class CharterLine extends View {
    private static final long ANIM_DURATION = 800;

    private float[] values = new float[0];
    /**
     * Fraction of full height from 0 to 1; it stays 1 until values are first set.
     */
    private float progress = 1f;
    /**
     * Read only when setValues builds the animator, so it applies from the next call on.
     */
    private Interpolator animInterpolator;
    /**
     * May be set to null, which skips the fill in onDraw; paintIndicator works the same way for
     * the point circles.
     */
    private Paint paintFill;
    private Paint paintIndicator;
    private final Paint paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintYLine = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintNum = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showYLine;
    private boolean showNum;
    private ValueAnimator animator;

    public CharterLine(Context context) {
        this(context, null);
    }

    public CharterLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CharterLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(2 * density);
        paintLine.setColor(Color.parseColor("#D5B45C"));
        paintYLine.setStrokeWidth(density);
        paintYLine.setColor(Color.parseColor("#E5E5E5"));
        paintNum.setTextSize(10 * density);
        paintNum.setColor(Color.parseColor("#999999"));
        paintNum.setTextAlign(Paint.Align.CENTER);
        paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintFill.setColor(Color.parseColor("#33D5B45C"));
        paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintIndicator.setStyle(Paint.Style.STROKE);
        paintIndicator.setColor(Color.parseColor("#D5B45C"));
    }

    public void setAnimInterpolator(Interpolator interpolator) {
        this.animInterpolator = interpolator;
    }

    public void setPaintFill(Paint paint) {
        this.paintFill = paint;
        invalidate();
    }

    public void setPaintIndicator(Paint paint) {
        this.paintIndicator = paint;
        invalidate();
    }

    public void setShowYLine(boolean show) {
        this.showYLine = show;
        invalidate();
    }

    public void setShowNum(boolean show) {
        this.showNum = show;
        invalidate();
    }

    public void setValues(float[] values) {
        // Null becomes an empty array, which draws nothing; the copy keeps later changes to the
        // caller's array out of the chart.
        this.values = values == null ? new float[0] : values.clone();
        if (animator != null) {
            // A running animation is stopped so two animators do not both write progress.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIM_DURATION);
        if (animInterpolator != null) {
            animator.setInterpolator(animInterpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public float[] getValues() {
        return values;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // end() jumps to the final value, so progress becomes 1 and the chart is complete if
            // the view is attached again.
            animator.end();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = values.length;
        // At least two points are needed, since the x step divides by n - 1.
        if (n < 2) {
            return;
        }
        // Starts at 0, so if no value is above 0 every ratio is 0 and the line lies on the bottom.
        float max = 0;
        for (float v : values) {
            max = Math.max(max, v);
        }
        // 3 dp; the edges are inset by it so the circles at the first and last points stay inside
        // the padding.
        float radius = 3 * getResources().getDisplayMetrics().density;
        float left = getPaddingLeft() + radius;
        float right = getWidth() - getPaddingRight() - radius;
        // With numbers on, the top reserves the text size plus a two-radius gap, so the label of
        // the largest value, drawn two radii above its point, still fits.
        float top = getPaddingTop() + (showNum ? paintNum.getTextSize() + radius * 2 : radius);
        float bottom = getHeight() - getPaddingBottom() - radius;
        // E.g. 300 px width, no padding, density 1 and 5 values: left 3, right 297, step 73.5, so
        // x is 3, 76.5, 150, 223.5 and 297.
        float stepX = (right - left) / (n - 1);
        float[] xs = new float[n];
        float[] ys = new float[n];
        for (int i = 0; i < n; i++) {
            xs[i] = left + stepX * i;
            float ratio = max > 0 ? values[i] / max : 0;
            // A value equal to max reaches top at progress 1, half of max sits midway, and at
            // progress 0 every point is on the bottom.
            ys[i] = bottom - (bottom - top) * ratio * progress;
        }
        if (showYLine) {
            for (int i = 0; i < n; i++) {
                canvas.drawLine(xs[i], top, xs[i], bottom, paintYLine);
            }
        }
        Path line = new Path();
        line.moveTo(xs[0], ys[0]);
        for (int i = 1; i < n; i++) {
            line.lineTo(xs[i], ys[i]);
        }
        // The fill copies the line and closes it along the bottom edge, from the last x back to
        // the first.
        Path fill = new Path(line);
        fill.lineTo(xs[n - 1], bottom);
        fill.lineTo(xs[0], bottom);
        fill.close();
        if (paintFill != null) {
            canvas.drawPath(fill, paintFill);
        }
        // Drawn after the fill so the line stays on top.
        canvas.drawPath(line, paintLine);
        for (int i = 0; i < n; i++) {
            if (paintIndicator != null) {
                canvas.drawCircle(xs[i], ys[i], radius, paintIndicator);
            }
            if (showNum) {
                // The label is the value cut to an int, so 3.7 shows as 3, centered above the
                // point.
                canvas.drawText(String.valueOf((int) values[i]), xs[i], ys[i] - radius * 2, paintNum);
            }
        }
    }
}
