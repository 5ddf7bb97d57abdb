/*
 * Once a layout pass has run, reports displayHeader's height through onHeaderHeightChanged, then
 * unregisters from displayHeader's tree observer so it reports only once.
 */
package com.netease.vopen.audio.view;

import android.view.ViewTreeObserver;

class ControlBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final AudioPlayerView host;

    ControlBarLayoutListener(AudioPlayerView host) {
        this.host = host;
    }

    @Override
    public void onGlobalLayout() {
        if (host.sizeChangeListener != null)
            host.sizeChangeListener.onHeaderHeightChanged(host.displayHeader.getHeight());
        host.displayHeader.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
