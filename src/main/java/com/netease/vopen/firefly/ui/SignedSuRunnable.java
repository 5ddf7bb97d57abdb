/*
 * Opens SignedSuActivity for a result with request code 1, passing the alert info of the sign
 * success bean captured at construction.
 */
package com.netease.vopen.firefly.ui;

import com.netease.vopen.activity.SignedSuActivity;
import com.netease.vopen.firefly.beans.SignSuBean;

class SignedSuRunnable implements Runnable {
    private final SignActivity activity;
    private final SignSuBean bean;

    SignedSuRunnable(SignActivity startActivity, SignSuBean signSuBean) {
        activity = startActivity;
        bean = signSuBean;
    }

    @Override
    public void run() {
        SignedSuActivity.startForResult(activity, 1, bean.alertInfo);
    }
}
