/*
 * Runnable that stops playback on the fragment's video view, skipping the call when the view is
 * null.
 */
package com.netease.vopen.frag;

class PreviewPlayStopRunnable implements Runnable {

    final PreviewPlayFragment	fragment;

    PreviewPlayStopRunnable(PreviewPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.videoView != null)
            fragment.videoView.stopPlayback();
    }
}
