/*
 * Forwards fling progress messages, on the thread whose looper backs the view's handler, to the
 * card view: what 1 drives a left fling step, what 2 a right one, and obj must hold the Float
 * progress.
 */
package com.netease.vopen.view.swipecard;

import android.os.Handler;
import android.os.Message;

class FlingMessageHandler implements Handler.Callback {

    final SwipeFlingAdapterView adapterView;

    FlingMessageHandler(SwipeFlingAdapterView parent) {
        this.adapterView = parent;
    }

    @Override
    public boolean handleMessage(Message msg) {
        float progress = (Float) msg.obj;
        switch (msg.what) {
            case 1:
                adapterView.applyLeftFling(progress);
                break;
            case 2:
                adapterView.applyRightFling(progress);
                break;
        }
        return true;

    }

}
