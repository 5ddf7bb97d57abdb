/*
 * Counts the shown text from 0 to a given number over one second with a ValueAnimator, replacing
 * any count still running.
 */
package com.netease.vopen.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shows a whole number counting up from 0 to the number it is given.
 */
public class RaiseNumberAnimTextView extends AppCompatTextView {
    private static final long DURATION = 1000;
    private ValueAnimator animator;

    public RaiseNumberAnimTextView(Context context) {
        super(context);
    }

    public RaiseNumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RaiseNumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNumberWithAnim(int number) {
        if (animator != null) {
            // Cancelling first keeps two animators from writing the text in turn; the old count
            // stops where it was.
            animator.cancel();
        }
        // A negative number counts down from 0 in the same way.
        animator = ValueAnimator.ofInt(0, number);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is an Integer, so the text is always a whole number.
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates once the view leaves the window; the text keeps the last value shown.
        if (animator != null) {
            animator.cancel();
        }
    }
}
