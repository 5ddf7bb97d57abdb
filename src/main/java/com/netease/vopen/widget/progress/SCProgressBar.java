package com.netease.vopen.widget.progress;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Progress bar set by a fraction from 0 to 1 (study time against the day's target).
 */
public class SCProgressBar extends HorizontalProgressBar {

    public SCProgressBar(Context context) {
        super(context);
    }

    public SCProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float fraction) {
        setCurrentProgress(fraction * 100);
    }

    /** Fills the bar from empty to the fraction. */
    public void animateProgress(float fraction) {
        setProgressWithAnima(Math.round(fraction * 100));
    }
}
