/*
 * Runnable that asks the given pull-to-refresh view for a new layout pass when run.
 */
package com.netease.vopen.view.pulltorefresh;

class RequestLayoutRunnable implements Runnable {
    final PullToRefreshBase base;

    RequestLayoutRunnable(PullToRefreshBase base) {
        this.base = base;
    }

    @Override
    public void run() {
        base.requestLayout();
    }
}
