/*
 * Follows the top card's leftward exit animation: its start launches a worker thread that streams
 * left fling progress, and its end clears the selected card and running flag, then notifies the
 * fling listener.
 */
package com.netease.vopen.view.swipecard;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class LeftExitListener extends AnimatorListenerAdapter {

    final SwipeFlingAdapterView owner;

    LeftExitListener(SwipeFlingAdapterView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        new Thread(owner.leftExitRunnable).start();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.selectedView = null;
        owner.isAnimationRunning = false;
        owner.flingListener.onLeftCardExit();
    }

}
