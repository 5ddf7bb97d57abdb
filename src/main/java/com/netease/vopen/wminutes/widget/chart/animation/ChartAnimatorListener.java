/*
 * Per-frame callback for ChartAnimator.animateY: it first notifies the animator's own update
 * listener, if one is set, and then copies the animated value into phaseY.
 */
package com.netease.vopen.wminutes.widget.chart.animation;

import android.animation.ValueAnimator;

class ChartAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final ChartAnimator animator;

    ChartAnimatorListener(ChartAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animator.updateListener != null) {
            animator.updateListener.onAnimationUpdate(animation);
        }
        animator.setPhaseY((Float) animation.getAnimatedValue());
    }
}
