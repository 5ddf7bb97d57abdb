/*
 * Closes the given detail activity each time it runs, so the finish can be handed around as a
 * Runnable.
 */
package com.netease.vopen.audio.column;

class FinishRunnable implements Runnable {
    final ColumnAudioDetail activity;

    FinishRunnable(ColumnAudioDetail activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
