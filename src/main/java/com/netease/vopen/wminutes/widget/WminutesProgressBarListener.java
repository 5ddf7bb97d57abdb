/*
 * Tracks whether an AnimaProgressBar is animating by writing its package-visible animating field:
 * true when the animator starts and false when it ends.
 */
package com.netease.vopen.wminutes.widget;

import android.animation.Animator;

/**
 * 类描述：进度条监听类，记录动画是否进行中
 */
class WminutesProgressBarListener implements Animator.AnimatorListener {
    final AnimaProgressBar bar;

    WminutesProgressBarListener(AnimaProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.bar.animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Cancel needs no separate handling here, because Animator.cancel is followed by
        // onAnimationEnd, which resets the flag.
        this.bar.animating = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
