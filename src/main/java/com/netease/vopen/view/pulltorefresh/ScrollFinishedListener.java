/*
 * Adapter that forwards the scroll-finished callback to the given pull-to-refresh view's
 * handleScrollFinished method.
 */
package com.netease.vopen.view.pulltorefresh;

class ScrollFinishedListener implements PullToRefreshBase.OnScrollFinishedListener {
    final PullToRefreshBase base;

    ScrollFinishedListener(PullToRefreshBase base) {
        this.base = base;
    }

    @Override
    public void onScrollFinished() {
        base.handleScrollFinished();
    }

}
