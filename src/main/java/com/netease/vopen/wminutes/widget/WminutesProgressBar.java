package com.netease.vopen.wminutes.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.vopen.widget.progress.HorizontalProgressBar;

/**
 * The study progress bar of a joined plan's row: a horizontal bar animated up to the plan's
 * progress (setProgressWithAnima).
 */
public class WminutesProgressBar extends HorizontalProgressBar {

    public WminutesProgressBar(Context context) {
        super(context);
    }

    public WminutesProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
