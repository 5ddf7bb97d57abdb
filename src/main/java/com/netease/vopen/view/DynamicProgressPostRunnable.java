/*
 * Posted to the view by DynamicProgressRunnable, it pushes the bar's current progress counter into
 * setProgress on the view's thread.
 */
package com.netease.vopen.view;

class DynamicProgressPostRunnable implements Runnable {
    final DynamicProgressRunnable runner;

    DynamicProgressPostRunnable(DynamicProgressRunnable runner) {
        this.runner = runner;
    }

    @Override
    public void run() {
        runner.progressBar.setProgress(runner.progressBar.progress);
    }
}
