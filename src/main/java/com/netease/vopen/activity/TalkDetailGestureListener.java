/*
 * Hides or shows the activity's bottomBar based on the vertical direction of a fling. An upward
 * fling (negative velocityY) slides the bar down by bottomBarOffset over 250 ms, and a downward
 * fling slides it back to 0. A fling with zero vertical velocity leaves the bar alone.
 */
package com.netease.vopen.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TalkDetailGestureListener extends GestureDetector.SimpleOnGestureListener {
    final TalkDetailActivity activity;

    TalkDetailGestureListener(TalkDetailActivity talkDetailActivity) {
        this.activity = talkDetailActivity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (velocityY < 0.0f) {
            this.activity.bottomBar.animate().translationY(this.activity.bottomBarOffset).setDuration(250);
        } else if (velocityY > 0.0f) {
            this.activity.bottomBar.animate().translationY(0.0f).setDuration(250);
        }
        // Handling a fling never consumes it; the result is whatever the superclass returns.
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
