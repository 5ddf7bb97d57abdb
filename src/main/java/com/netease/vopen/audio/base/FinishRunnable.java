/*
 * Finishes the given activity when run; finishDelayed posts it 2000 ms later.
 */
package com.netease.vopen.audio.base;

class FinishRunnable implements Runnable {
    final BaseAudioActivity activity;

    FinishRunnable(BaseAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
