package com.netease.vopen.view.swipecard;

import com.e.a.a_2;
import com.e.a.b_2;

class RightExitListener extends b_2 {

    final SwipeFlingAdapterView owner;

    RightExitListener(SwipeFlingAdapterView owner) {
        this.owner = owner;
    }


    /**
     * a starts rightExitRunnable on a new thread. b clears the parked card and the running flag,
     * then reports the exit.
     */
    @Override
    public void a(a_2 animation) {
        // 启动异步线程进行卡片动画
        new Thread(owner.rightExitRunnable).start();
    }

    @Override
    public void b(a_2 animation) {
        owner.lastView = null;
        owner.isAnimationRunning = false;
        owner.flingListener.onRightCardExit();
    }

}
