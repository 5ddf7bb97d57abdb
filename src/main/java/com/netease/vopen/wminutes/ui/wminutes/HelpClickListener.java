/*
 * Click listener that opens a fixed help page in the in-app BrowserActivity, using the held
 * WMinutesActivity as the launching context.
 */
package com.netease.vopen.wminutes.ui.wminutes;

import android.view.View;

import com.netease.vopen.feature.BrowserActivity;

/**
 * 帮助问号界面跳转监听
 */
class HelpClickListener implements View.OnClickListener {

    final WMinutesActivity activity;

    HelpClickListener(WMinutesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BrowserActivity.start(activity, "https://help.example/special/client/open_1w_help.html");
    }
}
