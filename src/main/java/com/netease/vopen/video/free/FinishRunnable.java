package com.netease.vopen.video.free;

/**
 * Finishes the detail activity when run, so the finish can be posted to a handler.
 */
class FinishRunnable implements Runnable {
    private final VDetail detail;

    FinishRunnable(VDetail detail) {
        this.detail = detail;
    }

    @Override
    public void run() {
        detail.finish();
    }
}
