/*
 * Click listener that calls showShareDialog on the held WMinutesActivity, whichever view was
 * clicked.
 */
package com.netease.vopen.wminutes.ui.wminutes;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

    final WMinutesActivity activity;

    ReloadClickListener(WMinutesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showShareDialog();
    }
}
