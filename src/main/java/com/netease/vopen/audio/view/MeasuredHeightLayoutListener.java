/*
 * Waits for one layout pass, then passes the host's measured height to adjustSizes.
 */
package com.netease.vopen.audio.view;

import android.view.ViewTreeObserver;

class MeasuredHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final AudioPlayerView host;

    MeasuredHeightLayoutListener(AudioPlayerView host) {
        this.host = host;
    }

    @Override
    public void onGlobalLayout() {
        // Removed before adjustSizes runs, so any layout that call triggers does not call it
        // again.
        host.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int viewHeight = host.getMeasuredHeight();
        host.adjustSizes(viewHeight);
    }
}
