/*
 * Retry click handler set on the loading view; it reloads the first page through loadData(true),
 * as a pull-to-refresh does.
 */
package com.netease.vopen.activity;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final BaseRefreshListActivity activity;

    RetryClickListener(BaseRefreshListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadData(true);
    }
}
