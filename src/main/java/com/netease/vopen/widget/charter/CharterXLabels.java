/*
 * Draws one row of text labels, placing label i at the i-th of n equally spaced points across the
 * padded width. setValues and setStickyEdges only store state and invalidate. onDraw works out
 * every position again from the current width, so nothing is cached between draws. The height
 * comes from the font alone.
 */
package com.netease.vopen.widget.charter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of x-axis labels spread evenly across the width, one under each point of a CharterLine.
 * With sticky edges the first label starts at the left edge and the last ends at the right edge;
 * otherwise every label is centred on its point.
 */
public class CharterXLabels extends View {
    private String[] values = new String[0];
    private boolean stickyEdges;
    private final Paint paintLabel = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CharterXLabels(Context context) {
        this(context, null);
    }

    public CharterXLabels(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CharterXLabels(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paintLabel.setTextSize(11 * context.getResources().getDisplayMetrics().density);
        paintLabel.setColor(Color.parseColor("#999999"));
    }

    public void setStickyEdges(boolean stickyEdges) {
        this.stickyEdges = stickyEdges;
        invalidate();
    }

    public void setValues(String[] values) {
        // The array is cloned so later writes by the caller do not change what is drawn; null
        // becomes an empty array, which draws nothing.
        this.values = values == null ? new String[0] : values.clone();
        invalidate();
    }

    public String[] getValues() {
        return values;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paintLabel.getFontMetrics();
        // One line of text tall: descent minus ascent, rounded up, plus the vertical padding.
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = values.length;
        if (n == 0) {
            return;
        }
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float step = n > 1 ? (right - left) / (n - 1) : 0;
        // Ascent is negative, so subtracting it moves the baseline down far enough that the top of
        // the text meets the top padding.
        float y = getPaddingTop() - paintLabel.getFontMetrics().ascent;
        for (int i = 0; i < n; i++) {
            String label = values[i];
            // A null or empty label is skipped but keeps its slot, so the other labels do not
            // shift.
            if (label == null || label.isEmpty()) {
                continue;
            }
            float width = paintLabel.measureText(label);
            // With a single label the step is unused and the label is centred in the padded width.
            float x = n > 1 ? left + step * i - width / 2 : (left + right - width) / 2;
            if (stickyEdges) {
                // Clamps the label into the padded width. For example, with width 300 and four
                // labels 40 wide, the first label moves from -20 to 0 and the last from 280 to
                // 260, while the middle ones stay centred.
                x = Math.max(left, Math.min(x, right - width));
            }
            canvas.drawText(label, x, y, paintLabel);
        }
    }
}
