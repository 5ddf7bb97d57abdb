/*
 * Once an animator finishes, sets a CircularProgressBar to the target progress captured at
 * construction; start, cancel and repeat callbacks do nothing.
 */
package com.netease.vopen.wminutes.widget;

import android.animation.Animator;

import com.netease.vopen.feature.newplan.wminutes.widget.CircularProgressBar;

/**
 * 类描述：环形进度条监听类，动画结束时设置最终进度
 */
class CircularProgressBarListener implements Animator.AnimatorListener {
    final CircularProgressBar bar;
    final float progress;

    CircularProgressBarListener(CircularProgressBar bar, float progress) {
        this.bar = bar;
        this.progress = progress;
    }


    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Animator.cancel also calls onAnimationEnd, so a cancelled animation still lands the bar
        // on the stored progress value.
        bar.setProgress(this.progress);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
