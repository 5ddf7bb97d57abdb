package com.netease.vopen.util;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

/**
 * A short message at the bottom of the given view (a layout of the activity, by view or by id).
 * Without the view the message is shown as a toast.
 */
public class SnackbarHelper {

    public static void show(Activity activity, int resId, int viewId) {
        if (activity == null) {
            return;
        }
        show(activity, resId, activity.findViewById(viewId));
    }

    public static void show(Activity activity, int resId, View view) {
        if (activity == null) {
            return;
        }
        showText(activity, activity.getString(resId), view);
    }

    public static void showText(Activity activity, String text, View view) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (view == null) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            return;
        }
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
    }
}
