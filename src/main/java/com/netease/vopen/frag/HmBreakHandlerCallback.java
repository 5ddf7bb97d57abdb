/*
 * Handler callback for the break fragment. Message what 1 flings the swipe view's top card and
 * reports the message as handled. Any other message returns false and is left to the handler
 * itself.
 */
package com.netease.vopen.frag;

import android.os.Handler;
import android.os.Message;

class HmBreakHandlerCallback implements Handler.Callback {

    final HmBreakFragment fragment;

    HmBreakHandlerCallback(HmBreakFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            fragment.swipeView.flingTopCard();
            return true;
        }

        return false;
    }
}
