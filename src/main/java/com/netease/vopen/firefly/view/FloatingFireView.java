/*
 * Draws orange 16 sp text. On showCount it reads "+n", moves up by 100 px and fades to fully
 * transparent over one second, then takes itself out of its parent.
 */
package com.netease.vopen.firefly.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * "+n" that rises and fades over the progress bar when fireflies are collected, then removes itself.
 */
public class FloatingFireView extends TextView {

    public FloatingFireView(Context context) {
        this(context, null);
    }

    public FloatingFireView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.rgb(255, 160, 0));
        setTextSize(16);
    }

    public void showCount(int count) {
        setText("+" + count);
        animate().translationYBy(-100).alpha(0f).setDuration(1000).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Removal is skipped when the view is already detached or its parent is not a
                // ViewGroup, so the cast below cannot fail.
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(FloatingFireView.this);
                }
            }
        }).start();
    }
}
