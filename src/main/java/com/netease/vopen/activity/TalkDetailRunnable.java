package com.netease.vopen.activity;

/**
 * Runnable that calls TalkDetailActivity.scrollToTop when it runs, so the scroll can be posted to
 * a view or delayed.
 */
class TalkDetailRunnable implements Runnable {
    final TalkDetailActivity activity;

    TalkDetailRunnable(TalkDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollToTop();
    }
}
