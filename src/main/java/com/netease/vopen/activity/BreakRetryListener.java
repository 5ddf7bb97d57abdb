/*
 * Retry click handler that calls activity.fetchTypes() again to reload the break types.
 */
package com.netease.vopen.activity;

import android.view.View;

class BreakRetryListener implements View.OnClickListener {
    final BreakMoreActivity activity;

    BreakRetryListener(BreakMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.fetchTypes();
    }
}
