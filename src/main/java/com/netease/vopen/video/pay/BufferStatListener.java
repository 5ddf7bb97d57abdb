/*
 * Bridges player buffering to the fragment: when buffering starts it saves playback progress, and
 * when buffering ends it reports watch time.
 */
package com.netease.vopen.video.pay;

import com.netease.vopen.video.PlayerControl;

class BufferStatListener implements PlayerControl.BufferListener {
    final PayVideoFragment fragment;

    BufferStatListener(PayVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBufferStart() {
        fragment.saveProgressState();
    }

    @Override
    public void onBufferEnd() {
        fragment.reportWatchTime();
    }
}
