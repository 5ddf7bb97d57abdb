/*
 * Runs the player's _release on a separate thread, so the caller does not wait for it.
 */
package com.netease.neliveplayer;

final class ReleaseThread extends Thread {
    private NEMediaPlayer player;

    ReleaseThread(NEMediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player._release();
    }
}
