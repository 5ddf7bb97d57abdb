/*
 * Delays a buffering-start notice: it waits on the shared player lock for up to one second, then
 * reports buffering start only if the shared timeOut flag was still false, setting the flag so the
 * notice fires at most once.
 */
package com.netease.neliveplayer;

final class BufferingTimeoutThread extends Thread {
    private NEMediaPlayer.EventHandler watcher;

    BufferingTimeoutThread(NEMediaPlayer.EventHandler watcher) {
        this.watcher = watcher;
    }

    @Override
    public final void run() {
        try {
            synchronized (NEMediaPlayer.mLock) {
                NEMediaPlayer.mLock.wait(1000); // wait up to 1s before reporting buffering start
                if (!NEMediaPlayer.timeOut.getAndSet(true)) {
                    watcher.playerRef.notifyBufferingStartMsg();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
