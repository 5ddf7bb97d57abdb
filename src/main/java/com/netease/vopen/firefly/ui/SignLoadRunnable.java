/*
 * Requests the sign information again when run, by calling the sign activity's loadSignInfo.
 */
package com.netease.vopen.firefly.ui;

class SignLoadRunnable implements Runnable {
    private final SignActivity activity;

    SignLoadRunnable(SignActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void run() {
        activity.loadSignInfo();
    }
}
