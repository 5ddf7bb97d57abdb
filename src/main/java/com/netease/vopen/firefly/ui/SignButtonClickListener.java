package com.netease.vopen.firefly.ui;

import android.view.View;

/**
 * 签到
 *
 */
class SignButtonClickListener implements View.OnClickListener {
    private final SignActivity activity;

    SignButtonClickListener(SignActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void onClick(View v) {
        // signInfo is read at click time, so the value passed is whatever the activity holds at
        // that moment.
        activity.onSignClick(activity.signInfo);
    }
}
