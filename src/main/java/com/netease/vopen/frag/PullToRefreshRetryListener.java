package com.netease.vopen.frag;

import android.view.View;

class PullToRefreshRetryListener implements View.OnClickListener {

    final BasePullToRefreshListViewFragment f;

    PullToRefreshRetryListener(BasePullToRefreshListViewFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        // Retry reloads with true and does not show a loading view here.
        f.loadData(true);
    }
}
