/*
 * Touch listener that reports every touch as handled. The view it is set on therefore never runs
 * its own touch or click handling.
 */
package com.netease.vopen.frag;

import android.view.MotionEvent;
import android.view.View;

class PICModeTouchListener implements View.OnTouchListener {

    final PICModeFragment	fragment;

    PICModeTouchListener(PICModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // consume the touch event
        return true;
    }
}
