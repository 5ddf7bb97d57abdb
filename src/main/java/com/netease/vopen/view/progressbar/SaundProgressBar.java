/*
 * Extends the platform horizontal progress bar. After the normal bar is drawn, onDraw shifts the
 * optional indicator drawable sideways to the progress position. setProgressIndicator swaps the
 * drawable and redraws.
 */
package com.netease.vopen.view.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar that draws an indicator drawable (its own bounds) above the progress point.
 */
public class SaundProgressBar extends ProgressBar {

    private Drawable indicator;

    public SaundProgressBar(Context context) {
        this(context, null);
    }

    public SaundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setProgressIndicator(Drawable indicator) {
        this.indicator = indicator;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips the indicator when none is set or when max is not positive, which also avoids
        // dividing by zero.
        if (indicator != null && getMax() > 0) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            // Centres the indicator on the progress point within the padded track. Width 200, left
            // padding 10, progress 50 of 100 and a 20px-wide indicator give x = 10 + 100 - 10 =
            // 100. The multiply comes before the integer divide, so precision isn't lost.
            int x = getPaddingLeft() + width * getProgress() / getMax() - indicator.getBounds().width() / 2;
            // Save and restore undo the translate, so anything drawn afterwards isn't shifted.
            canvas.save();
            canvas.translate(x, 0);
            indicator.draw(canvas);
            canvas.restore();
        }
    }
}
