/*
 * Listens for a dialog's dismissal on the sign screen; its callback body is empty, so dismissing
 * runs no extra step.
 */
package com.netease.vopen.firefly.ui;

import android.content.DialogInterface;

class SignDismissListener implements DialogInterface.OnDismissListener {
    private final SignActivity activity;

    SignDismissListener(SignActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
