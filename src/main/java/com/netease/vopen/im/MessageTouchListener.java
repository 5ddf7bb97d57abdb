/*
 * Hides the soft keyboard whenever the chat list is touched. Returning false leaves the event
 * unconsumed, so the list still handles it.
 */
package com.netease.vopen.im;

import android.view.MotionEvent;
import android.view.View;

import com.netease.vopen.util.system.DeviceUtil;

class MessageTouchListener implements View.OnTouchListener {
    final MessageFragment fragment;

    MessageTouchListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        DeviceUtil.hideKeyboard(fragment.getContext(), fragment.inputEdit);
        return false;
    }
}
