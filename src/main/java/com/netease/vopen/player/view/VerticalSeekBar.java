/*
 * Swaps width and height in onSizeChanged and onMeasure, so SeekBar's own logic runs along the
 * view's height, then rotates the canvas to draw it upright. Touches are mapped to progress from y
 * here instead of by SeekBar. The start and stop tracking callbacks are sent from a stored copy of
 * the listener.
 */
package com.netease.vopen.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: the bottom is 0, the top the maximum.
 */
public class VerticalSeekBar extends SeekBar {

    /**
     * Kept because onTouchEvent calls the tracking callbacks itself.
     */
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Gives SeekBar the swapped size so its track lies along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        // Rotating by -90 and shifting by the height draws the bar from bottom to top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onStartTrackingTouch(this);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Example: max 100, height 200 and y 50 give 100 - 25 = 75. Values outside the
                // view are clamped to 0..max.
                int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
                setProgress(Math.max(0, Math.min(getMax(), progress)));
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            default:
                break;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onStopTrackingTouch(this);
        }
        return true;
    }
}
