/*
 * Follows the previous card's return animation: its start launches a worker thread that streams
 * right fling progress, and its end clears the previous card and running flag, then notifies the
 * fling listener.
 */
package com.netease.vopen.view.swipecard;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class RightExitListener extends AnimatorListenerAdapter {

    final SwipeFlingAdapterView owner;

    RightExitListener(SwipeFlingAdapterView owner) {
        this.owner = owner;
    }


    @Override
    public void onAnimationStart(Animator animation) {
        // 启动异步线程进行卡片动画
        new Thread(owner.rightExitRunnable).start();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.lastView = null;
        owner.isAnimationRunning = false;
        owner.flingListener.onRightCardExit();
    }

}
