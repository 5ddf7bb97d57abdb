/*
 * Click handler that starts sharing by calling share() on the alarm share activity.
 */
package com.netease.vopen.alarm;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final AlarmShareActivity activity;

    ShareClickListener(AlarmShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.share();
    }
}
