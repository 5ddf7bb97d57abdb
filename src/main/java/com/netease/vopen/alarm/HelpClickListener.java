/*
 * Click handler on the alarm settings screen that opens a fixed common-problems help page through
 * BrowserActivity.start, with the settings activity as context.
 */
package com.netease.vopen.alarm;

import android.view.View;

import com.netease.vopen.feature.BrowserActivity;

class HelpClickListener implements View.OnClickListener {
    final AlarmSettingActivity activity;

    HelpClickListener(AlarmSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BrowserActivity.start(activity, "http://courses.example/special/client/common_problems_na.html");
    }
}
