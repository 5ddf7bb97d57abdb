/*
 * Sends any click on its view to SubscribeAllActivity.onBackPressed, giving the view the same
 * effect as the back key.
 */
package com.netease.vopen.activity;

import android.view.View;

class SubscribeAllBackClickListener implements View.OnClickListener {
    final SubscribeAllActivity activity;

    SubscribeAllBackClickListener(SubscribeAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
