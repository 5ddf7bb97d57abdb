/*
 * Hides the keyboard on any touch of the view it is attached to. Returning false leaves the event
 * unconsumed, so scrolling and clicks still go ahead.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import android.view.MotionEvent;
import android.view.View;

class ReplyTouchListener implements View.OnTouchListener {
    final QstnRplyDtlActivity activity;

    ReplyTouchListener(QstnRplyDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.activity.hideKeyboard();
        return false;
    }
}
