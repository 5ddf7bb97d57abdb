/*
 * Worker loop that posts left fling progress to the view's handler, stepping from 0 by 10/96 every
 * 9 ms while the value stays at or below 1 and the running flag holds: ten messages, 0 through
 * about 0.94.
 */
package com.netease.vopen.view.swipecard;

import android.os.Message;

class LeftExitRunnable implements Runnable {

    final SwipeFlingAdapterView owner;

    LeftExitRunnable(SwipeFlingAdapterView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        float h = (float) 0;
        while (h <= 1 && owner.isAnimationRunning) {
            Message msg = owner.animHandler.obtainMessage(1);
            msg.obj = h;
            owner.animHandler.sendMessage(msg);
            h += 10 / (float) 96.0;
            try {
                Thread.sleep(9);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
