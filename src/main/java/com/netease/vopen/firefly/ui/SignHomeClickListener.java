/*
 * Opens the fire home screen on click, launching FireHomeActivity with the sign activity as
 * context.
 */
package com.netease.vopen.firefly.ui;

import android.view.View;

/**
 * 签到
 *
 */
class SignHomeClickListener implements View.OnClickListener {
    private final SignActivity activity;

    SignHomeClickListener(SignActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void onClick(View v) {
        FireHomeActivity.start(activity);
    }
}
