/*
 * Opens the activity's sign page in the in-app browser when the entry is tapped.
 */
package com.netease.vopen.firefly.ui;

import android.text.TextUtils;
import android.view.View;

import com.netease.vopen.beans.ActivityConfigInfo;
import com.netease.vopen.feature.BrowserActivity;

/**
 * 签到页活动入口: opens the activity's sign page (signH5Url); without a url the tap does nothing.
 */
class SignGateClickListener implements View.OnClickListener {
    private final SignActivity activity;
    private final ActivityConfigInfo gateInfo;

    SignGateClickListener(SignActivity startActivity, ActivityConfigInfo gateInfo) {
        activity = startActivity;
        this.gateInfo = gateInfo;
    }

    @Override
    public void onClick(View v) {
        // A null or empty signH5Url makes the tap do nothing; gateInfo must not be null, since
        // every click reads it.
        if (!TextUtils.isEmpty(gateInfo.signH5Url)) {
            BrowserActivity.start(activity, gateInfo.signH5Url);
        }
    }
}
