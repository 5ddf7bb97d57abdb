/*
 * Clears the behavior's showing flag when a show animation ends or is cancelled, so the flag stops
 * reporting a show in progress.
 */
package com.netease.vopen.classbreak.ui.qstn;

import android.animation.Animator;

class ShowAnimatorListener implements Animator.AnimatorListener {

    final CBQstnAskBtnBehavior behavior;

    ShowAnimatorListener(CBQstnAskBtnBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        behavior.showing = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancellation clears the flag too; otherwise an interrupted show would leave showing
        // stuck at true.
        behavior.showing = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
