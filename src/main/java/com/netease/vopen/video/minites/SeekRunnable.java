/*
 * Deferred seek posted by ProgressSeekListener; when run, it seeks the controller's player to the
 * position captured at creation.
 */
package com.netease.vopen.video.minites;

class SeekRunnable implements Runnable {
    final ProgressSeekListener listener;
    final long position;

    SeekRunnable(final ProgressSeekListener listener, final long position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        this.listener.controller.mPlayer.seekTo(position);
    }
}
