/*
 * Shows or hides the back-to-top button from a RecyclerView's vertical scroll steps.
 */
package com.netease.vopen.view;

import android.support.v7.widget.RecyclerView;

class BackTopScrollListener extends RecyclerView.OnScrollListener {

    final BackTopView backTopView;

    BackTopScrollListener(BackTopView backTopView) {
        this.backTopView = backTopView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only steps beyond 4 count: dy of 10 hides the button, dy of -10 shows it, and dy of 3
        // changes nothing.
        boolean traceScroll = Math.abs(dy) > 4;
        if (traceScroll) {
            if (dy > 0) {
                backTopView.hide();
            } else {
                backTopView.show();
            }
        }
    }
}
