/*
 * Clears the behavior's hiding flag when a hide animation ends or is cancelled, so the flag stops
 * reporting a hide in progress.
 */
package com.netease.vopen.classbreak.ui.qstn;

import android.animation.Animator;

class HideAnimatorListener implements Animator.AnimatorListener {

    final CBQstnAskBtnBehavior behavior;

    HideAnimatorListener(CBQstnAskBtnBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        behavior.hiding = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancellation clears the flag too; otherwise an interrupted hide would leave hiding stuck
        // at true.
        behavior.hiding = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
