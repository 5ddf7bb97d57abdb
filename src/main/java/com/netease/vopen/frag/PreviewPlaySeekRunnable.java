/*
 * Delayed seek task that moves the fragment's video view to a fixed position. It reaches the
 * fragment through the seek bar listener.
 */
package com.netease.vopen.frag;

class PreviewPlaySeekRunnable implements Runnable {

    final PreviewPlaySeekBarListener	listener;

    final long seekPosition;

    PreviewPlaySeekRunnable(PreviewPlaySeekBarListener listener, long seekPosition) {
        this.listener = listener;
        this.seekPosition = seekPosition;
    }

    @Override
    public void run() {
        listener.fragment.videoView.seekTo(seekPosition);
    }
}
