package com.netease.vopen.activity;

import android.view.View;

/**
 * Title bar back button, acting the same as the system back key.
 */
class BackClickListener implements View.OnClickListener {
    final MoreAppActivity activity;

    BackClickListener(MoreAppActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
