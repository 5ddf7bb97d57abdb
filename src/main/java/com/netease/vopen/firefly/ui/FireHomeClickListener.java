/*
 * Reloads the fire home screen's data by calling the activity's requestData on each click.
 */
package com.netease.vopen.firefly.ui;

import android.view.View;

class FireHomeClickListener implements View.OnClickListener {
    private final FireHomeActivity activity;

    FireHomeClickListener(FireHomeActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void onClick(View v) {
        activity.requestData();
    }
}
