/*
 * Turns subtitle auto-scroll off while the user touches the subtitle layout and schedules its
 * return after the touch ends, through message 0 on the fragment's autoScrollHandler. Other touch
 * actions are ignored.
 */
package com.netease.vopen.video.free;

import android.view.MotionEvent;

import com.netease.vopen.view.SRTLayout;

class SrtTouchListener implements SRTLayout.TouchDispatchListener {

    final SRTScrollFragment fragment;

    SrtTouchListener(SRTScrollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDispatchTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fragment.scrollController.setAutoScroll(false);
                // Removing a pending message 0 cancels any restore queued by an earlier lift, so a
                // new touch keeps auto-scroll off.
                fragment.autoScrollHandler.removeMessages(0);
                break;
            case MotionEvent.ACTION_UP:
                // restore after the finger has been lifted for 5 seconds
                fragment.autoScrollHandler.sendEmptyMessageDelayed(
                        0,
                        5000L);
                break;
        }
    }
}
