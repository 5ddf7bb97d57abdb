/*
 * Holds the x and y animation phases, both 1 when idle, which drawing code can read to scale what
 * it draws. animateY runs phaseY from 0 to 1 over the given y duration on API 11 and later. Each
 * frame goes through ChartAnimatorListener, which forwards the frame to the optional listener
 * given at construction and stores the new phase.
 */
package com.netease.vopen.wminutes.widget.chart.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;

public class ChartAnimator {

    protected float phaseY = 1.f;

    protected float phaseX = 1.f;

    /**
     * 动画监听器
     */
    ValueAnimator.AnimatorUpdateListener updateListener;

    public ChartAnimator() {
    }

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        this.updateListener = listener;
    }

    public void animateY(int durationMillisX, int durationMillisY) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            return;

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "phaseY", 0, 1);
        animatorY.setDuration(durationMillisY);
        animatorY.addUpdateListener(new ChartAnimatorListener(this));
        animatorY.start();
    }

    public float getPhaseY() {
        return phaseY;
    }

    public void setPhaseY(float phase) {
        this.phaseY = phase;
    }

    public float getPhaseX() {
        return phaseX;
    }
}
