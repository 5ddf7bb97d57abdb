/*
 * Returns the lyric view to auto-follow: it scrolls to the current row, tells the listener that
 * scrolling resumed, clears the scroll state and redraws.
 */
package com.netease.vopen.audio.subs;

import com.netease.vopen.crash.Logger;

class ResumeScrollTask implements Runnable {

    final LrcView view;

    ResumeScrollTask(LrcView view) {
        this.view = view;
    }

    @Override
    public void run() {
        Logger.debug("LrcView", "RESUME SCROLL");
        view.autoFollow = true;
        view.scrollToRow(view.currentRow);
        if (view.listener != null) {
            view.listener.onResumeScroll();
        }
        view.scrollState = LrcView.SCROLL_NONE;
        view.invalidate();
    }
}
