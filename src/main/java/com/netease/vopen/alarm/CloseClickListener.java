/*
 * Click handler that ends the alarm share activity by calling finish() on it.
 */
package com.netease.vopen.alarm;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final AlarmShareActivity activity;

    CloseClickListener(AlarmShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
