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
        // The loading view's retry: the current month's signs are requested again.
        activity.loadSignInfo();
    }
}
