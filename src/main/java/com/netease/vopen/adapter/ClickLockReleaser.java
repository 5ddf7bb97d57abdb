package com.netease.vopen.adapter;

/**
 * Clears adapter.clickLocked about 100 ms after result mode is entered, running on its own thread.
 */
class ClickLockReleaser implements Runnable {

    final VoteAdapter adapter;

    ClickLockReleaser(VoteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        try {
            // Reset the flag shortly after the results were first bound
            Thread.sleep(100);
            adapter.clickLocked = false;
        } catch (Exception e) {
            // If the sleep is interrupted, the flag is left as it was.
            e.printStackTrace();
        }
    }

}
