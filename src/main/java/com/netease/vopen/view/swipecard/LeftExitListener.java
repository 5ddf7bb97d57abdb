package com.netease.vopen.view.swipecard;

import com.e.a.a_2;
import com.e.a.b_2;

class LeftExitListener extends b_2 {

    final SwipeFlingAdapterView owner;

    LeftExitListener(SwipeFlingAdapterView owner) {
        this.owner = owner;
    }

    /**
     * a starts leftExitRunnable on a new thread. b clears the top card and the running flag, then
     * reports the exit.
     */
    @Override
    public void a(a_2 animation) {
        new Thread(owner.leftExitRunnable).start();
    }

    @Override
    public void b(a_2 animation) {
        owner.selectedView = null;
        owner.isAnimationRunning = false;
        owner.flingListener.onLeftCardExit();
    }

}
