/*
 * Forwards any click on the view it is attached to to the home page activity's onBackPressed, so
 * the tap acts like the system back key.
 */
package com.netease.vopen.mycenter.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PCHomePageActivity activity;

    BackClickListener(PCHomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
