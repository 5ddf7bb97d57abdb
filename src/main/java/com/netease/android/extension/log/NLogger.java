/*
 * Instance logger that writes to Android's Log under its own tag, keeps its own enabled flag and
 * returns the result of the Log call.
 */
package com.netease.android.extension.log;

import android.util.Log;

import com.netease.android.extension.log.ExtensionLog;

public class NLogger {
    private boolean enabled = false;
    private String tag = "NLogger";

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Turning this logger on also turns on the shared ExtensionLog flag; turning it off leaves
        // that flag unchanged.
        if (enabled) {
            ExtensionLog.setEnabled(true);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int info(String msg) {
        return Log.i(tag, msg);
    }

    public int warn(String msg) {
        return Log.w(tag, msg);
    }

    public int error(String msg) {
        return Log.e(tag, msg);
    }

    public int errorWithCause(String msg, Throwable e) {
        return Log.e(tag, msg, e);
    }
}
