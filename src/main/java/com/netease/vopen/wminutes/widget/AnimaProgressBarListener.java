/*
 * Mirrors an animator's run state onto an AnimaProgressBar: its animating flag becomes true on
 * start and false on end, while cancel and repeat leave it alone.
 */
package com.netease.vopen.wminutes.widget;

import android.animation.Animator;

/**
 * 类描述：动画进度条监听类
 */
class AnimaProgressBarListener implements Animator.AnimatorListener {
    final AnimaProgressBar bar;

    AnimaProgressBarListener(AnimaProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.bar.animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Animator.cancel also calls onAnimationEnd, so a cancelled run still clears the flag
        // here.
        this.bar.animating = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
