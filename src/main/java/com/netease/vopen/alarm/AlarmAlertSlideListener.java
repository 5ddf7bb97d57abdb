/*
 * Closes the alarm alert screen once the pull-door view reports its fade-out, calling
 * dismissAlarm() before finish() ends the activity.
 */
package com.netease.vopen.alarm;

import com.netease.vopen.view.PullDoorView;

class AlarmAlertSlideListener implements PullDoorView.FadeOutListener {
    final AlarmAlertScreenActivity activity;

    AlarmAlertSlideListener(AlarmAlertScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFadeOut() {
        activity.dismissAlarm();
        activity.finish();
    }
}
