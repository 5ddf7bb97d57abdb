/*
 * Slides TalkDetailActivity's header according to the direction of a vertical swipe. The Y
 * position at finger down is stored. On release or cancel, a downward move animates the header
 * back to 0 and an upward move shifts it by headerOffset, each over 250 ms.
 */
package com.netease.vopen.activity;

import android.view.MotionEvent;
import android.view.View;

class TalkDetailTouchListener implements View.OnTouchListener {

    final TalkDetailActivity activity;

    TalkDetailTouchListener(TalkDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release at exactly the down position moves nothing.
                if (event.getY() - activity.touchDownY > 0) {
                    activity.headerView.animate().translationY(0).setDuration(250);
                } else if (event.getY() - activity.touchDownY < 0) {
                    activity.headerView.animate().translationY(activity.headerOffset).setDuration(250);
                }
                break;
        }

        activity.gestureDetector.onTouchEvent(event);
        // Every event also reaches the gesture detector, and returning false leaves the event to
        // the view's normal handling.
        return false;
    }
}
