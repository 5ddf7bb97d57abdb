/*
 * Reads the picture-in-picture app-op for this app's uid and package and reports true only for
 * MODE_ALLOWED. Before API 26, with no context, with no AppOpsManager, or on any exception, it
 * reports false. hasPermission is another name for the same check.
 */
package com.netease.vopen.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Whether the user lets this app play in a picture-in-picture window (the system's per-app
 * "picture-in-picture" switch, API 26 and up).
 */
public class PipPermissionUtils {

    public static boolean isPipAllowed(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps == null) {
                return false;
            }
            // checkOpNoThrow only reads the mode and returns an error mode instead of throwing, so
            // MODE_DEFAULT, IGNORED and ERRORED all count as not allowed.
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(),
                    context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean hasPermission(Context context) {
        return isPipAllowed(context);
    }
}
