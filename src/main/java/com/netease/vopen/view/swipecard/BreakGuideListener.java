/*
 * Clears the owner view's animation-running flag when the guide hint animation ends, so swipes and
 * other hints can start again; start and repeat events are ignored.
 */
package com.netease.vopen.view.swipecard;

import android.view.animation.Animation;

class BreakGuideListener implements Animation.AnimationListener {

    final SwipeFlingAdapterView owner;

    BreakGuideListener(SwipeFlingAdapterView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.isAnimationRunning = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
