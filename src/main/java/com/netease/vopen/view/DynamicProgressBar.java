/*
 * Adds a counting animation to ProgressBar. animateProgress either sets the value at once or
 * starts a background thread that raises progress from 0 to the target one step every 8 ms,
 * posting each step to the UI thread. A generation counter shared by the UI thread and these
 * threads lets a newer call end older animations and drop their queued steps.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class DynamicProgressBar extends ProgressBar {

    boolean animating = false;
    boolean stopRequested = false;
    int progress;
    volatile int generation = 0;

    public DynamicProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DynamicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateProgress(final int target, boolean animated) {
        if (!animated) {
            stopRequested = true;
            generation++;
            setProgress(target);
        } else {
            animating = true;
            stopRequested = false;
            progress = 0;
            // Each animated call captures its own generation. Both the loop and every posted step
            // check it, so a later call stops this thread and discards its pending steps. Example:
            // a target of 50 takes about 50 × 8 = 400 ms.
            final int gen = ++generation;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int value = 0;
                    while (value < target && !stopRequested && gen == generation) {
                        final int step = ++value;
                        progress = step;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (gen == generation) {
                                    setProgress(step);
                                }
                            }
                        });
                        try {
                            Thread.sleep(8);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (gen == generation) {
                        animating = false;
                    }
                }
            }).start();
        }
    }
}
