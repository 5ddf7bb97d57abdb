/*
 * Retries the load on click by passing the activity's current intent to the presenter's
 * handleIntent.
 */
package com.netease.vopen.audio.collect;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final CollectDetailActivity activity;

    RetryClickListener(CollectDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.presenter.handleIntent(activity.getIntent());
    }
}
