/*
 * Drives the alarm alert screen from its message queue. Message 257 swaps which of the activity's
 * two views is visible and then posts itself again, so a single send keeps the swap going. Message
 * 258 issues a network request with the activity as context.
 */
package com.netease.vopen.alarm;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetworkManager;

class AlarmAlertHandler extends Handler {
    final AlarmAlertScreenActivity activity;

    AlarmAlertHandler(AlarmAlertScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 257:
                // alternate the two views every ten seconds
                sendEmptyMessageDelayed(257, 10000);
                // isShown() is also false when a parent is hidden, so in that case the else branch
                // runs and the primary view is made visible.
                if (activity.primaryView.isShown()) {
                    activity.primaryView.setVisibility(View.GONE);
                    activity.primaryView.startAnimation(activity.hideAnimation);
                    activity.secondaryView.setVisibility(View.VISIBLE);
                    activity.secondaryView.startAnimation(activity.showAnimation);

                } else {
                    activity.secondaryView.setVisibility(View.GONE);
                    activity.secondaryView.startAnimation(activity.hideAnimation);
                    activity.primaryView.setVisibility(View.VISIBLE);
                    activity.primaryView.startAnimation(activity.showAnimation);
                }
                break;
            case 258:
                NetworkManager.getInstance().request(activity, 0, null, ApiUrls.ALARM_REQUEST_URL);
                break;
        }
    }
}
