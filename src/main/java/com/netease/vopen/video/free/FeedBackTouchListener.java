/*
 * Touch handler that returns true for every event, so the view it is set on consumes all touches
 * and its own touch handling does not run.
 */
package com.netease.vopen.video.free;

import android.view.MotionEvent;
import android.view.View;

class FeedBackTouchListener implements View.OnTouchListener {

    final FeedBackFragment fragment;

    FeedBackTouchListener(FeedBackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
