/*
 * Clears FireflyView's package-private animating flag when the flight animation ends, which sends
 * the draw loop back to the resting wing frame.
 */
package com.netease.vopen.firefly.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FireflyAnimatorListener extends AnimatorListenerAdapter {

    final FireflyView view;

    FireflyAnimatorListener(FireflyView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        view.animating = false;
    }
}
