/*
 * Runs the player's jitter-buffer, buffer and connection-status stop calls, in that order, on its
 * own thread.
 */
package com.netease.neliveplayer;

final class TaskStopThread extends Thread {
    private NEMediaPlayer player;

    TaskStopThread(NEMediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.stopJitterBufferTask();
        player.stopBufferTask();
        player.stopSendConnStatusTask();
    }
}
