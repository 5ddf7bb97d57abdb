package com.netease.mint.platform.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * Notices shown over a live-room screen.
 */
public final class ActivityToast {

    private ActivityToast() {
    }

    /** A short toast over activity; none once it is gone. */
    public static void show(Activity activity, String msg) {
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
