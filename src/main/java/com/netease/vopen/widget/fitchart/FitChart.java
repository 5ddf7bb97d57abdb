/*
 * Draws a full grey ring inside the padding, then a coloured arc whose sweep is the value's share
 * of the min–max range. The setters only store a number or the shader and invalidate, so the arc
 * is worked out again from all three numbers on each draw.
 */
package com.netease.vopen.widget.fitchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度图: a grey ring with the value drawn over it as an arc from the top, clockwise, in the
 * value shader (or a plain colour without one). The value is clamped to [minValue, maxValue].
 */
public class FitChart extends View {

    private float minValue = 0f;
    private float maxValue = 100f;
    private float value = 0f;

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public FitChart(Context context) {
        this(context, null);
    }

    public FitChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        backPaint.setColor(Color.parseColor("#e6e6e6"));
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeWidth(stroke);
        valuePaint.setStrokeCap(Paint.Cap.ROUND);
        valuePaint.setColor(Color.parseColor("#47b77d"));
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public void setValueShader(Shader shader) {
        valuePaint.setShader(shader);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = valuePaint.getStrokeWidth() / 2;
        // The oval is inset by half the stroke because a stroke is centred on the oval's edge;
        // this keeps the whole ring inside the padded bounds. Both paints share one stroke width.
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, backPaint);
        float range = maxValue - minValue;
        // When max is not above min there is no share to compute, so only the grey ring shows.
        if (range <= 0) {
            return;
        }
        float clamped = Math.max(minValue, Math.min(maxValue, value));
        // For example, min 0, max 100 and value 25 give 90 degrees; the value is clamped first, so
        // the sweep stays within 0..360.
        float sweep = (clamped - minValue) / range * 360f;
        if (sweep > 0) {
            // Starts at -90, the top of the ring, and sweeps clockwise; a zero sweep is not drawn.
            canvas.drawArc(oval, -90, sweep, false, valuePaint);
        }
    }
}
