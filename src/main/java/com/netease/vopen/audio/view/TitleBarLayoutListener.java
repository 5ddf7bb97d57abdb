/*
 * After layout, reports controlView's height through onControlHeightChanged, then removes itself
 * from controlView's observer so it fires once. With no sizeChangeListener it only unregisters.
 */
package com.netease.vopen.audio.view;

import android.view.ViewTreeObserver;

class TitleBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final AudioPlayerView host;

    TitleBarLayoutListener(AudioPlayerView host) {
        this.host = host;
    }

    @Override
    public void onGlobalLayout() {
        if (host.sizeChangeListener != null)
            host.sizeChangeListener.onControlHeightChanged(host.controlView.getHeight());
        host.controlView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
