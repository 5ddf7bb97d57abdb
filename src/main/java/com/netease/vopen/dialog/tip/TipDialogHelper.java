/*
 * Builds an AlertDialog with an OK button only and registers it with TipManager, so
 * TipManager.dismiss can close it when the screen goes.
 */
package com.netease.vopen.dialog.tip;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a one-button tip over the given screen.
 */
public class TipDialogHelper {

    public static void show(Activity activity, String message) {
        show(activity, null, message);
    }

    static void show(Activity activity, String title, String message) {
        // Returns without showing anything for a null or finishing screen, or an empty or null
        // message.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(message)) {
            return;
        }
        TipManager.setTip(new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show());
    }
}
