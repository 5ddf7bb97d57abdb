/*
 * Draws one dot per page in a centred row. Nothing shows until setPageCount gives a count above
 * zero. Changing the count measures the view again and redraws it, while changing only the current
 * page just redraws. The height is one dot plus the vertical padding; the width is whatever the
 * parent allows.
 */
package com.netease.mint.platform.hqgame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one a page, centred; the current page's dot is filled white, the others grey.
 */
public class CircleIndicator extends View {
    private static final int DOT_DP = 6;
    private static final int GAP_DP = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentPage;

    public CircleIndicator(Context context) {
        super(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The layout is requested again as well as the redraw, since the count and the padding decide
     * the measured height.
     */
    public void setPageCount(int pageCount, int currentPage) {
        this.pageCount = pageCount;
        this.currentPage = currentPage;
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    private int dp(int value) {
        // Converts dp to pixels at the screen density, rounded: 6 dp at density 2.5 is 15 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = dp(DOT_DP) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount <= 0) {
            return;
        }
        float radius = dp(DOT_DP) / 2f;
        float step = dp(DOT_DP) + dp(GAP_DP);
        // The row is the count of steps less one trailing gap: 3 dots with 15 px dots and 15 px
        // gaps take 3 * 30 - 15 = 75 px, and the spare width is halved to centre them.
        float left = (getWidth() - (pageCount * step - dp(GAP_DP))) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            // A currentPage outside 0 to pageCount - 1 leaves every dot grey.
            paint.setColor(i == currentPage ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(left + i * step + radius, cy, radius, paint);
        }
    }
}
