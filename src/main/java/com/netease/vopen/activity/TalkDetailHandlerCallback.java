/*
 * Handles TalkDetailActivity's handler messages: what 1 shows the state view's content and other
 * codes are ignored. Returning false lets the Handler's own handleMessage run as well.
 */
package com.netease.vopen.activity;

import android.os.Handler;
import android.os.Message;

class TalkDetailHandlerCallback implements Handler.Callback {
    final TalkDetailActivity activity;

    TalkDetailHandlerCallback(TalkDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.stateView.showContent();
                break;
        }
        return false;
    }
}
