/*
 * Handles the retry button for pull-to-refresh list fragments by reloading the data with the
 * refresh flag true, leaving the loading view as it is.
 */
package com.netease.vopen.frag;

import android.view.View;

class PullToRefreshRetryListener implements View.OnClickListener {

    final BasePullToRefreshListViewFragment fragment;

    PullToRefreshRetryListener(BasePullToRefreshListViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadData(true);
    }
}
