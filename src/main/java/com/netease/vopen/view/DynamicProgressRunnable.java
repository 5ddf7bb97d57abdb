/*
 * Animates a DynamicProgressBar toward a target by raising its progress counter by one every 8 ms
 * and posting each value to the view. It stops at the target or when stopRequested is set, then
 * clears animating.
 */
package com.netease.vopen.view;

class DynamicProgressRunnable implements Runnable {
    final DynamicProgressBar progressBar;
    final int targetProgress;

    DynamicProgressRunnable(DynamicProgressBar progressBar, int targetProgress) {
        this.progressBar = progressBar;
        this.targetProgress = targetProgress;
    }

    @Override
    public void run() {
        while (progressBar.progress < targetProgress) {
            if (progressBar.stopRequested) {
                break;
            }
            progressBar.progress++;
            progressBar.post(new DynamicProgressPostRunnable(this));
            try {
                Thread.sleep(8);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        progressBar.animating = false;
    }
}
