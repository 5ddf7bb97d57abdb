/*
 * Small helpers used across the SDK: closing streams without throwing, finding the current process
 * name, reading and writing one key of a properties file, and reading the device brand and OS
 * release. None of them throws to the caller. Failures become "", null or a logged error, and the
 * two Build getters give "" instead of null.
 */
package com.netease.galaxy;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Properties;

class IoUtil {

    /**
     * Swallows any exception from close, so a call in a finally block can't replace the caller's
     * result or exception; null is accepted for a stream that was never opened.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Name of the current process, "" when the system does not list it.
     */
    static String getProcessName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningAppProcesses can return null; then the loop is skipped and "" is returned,
            // as it is when no entry has this process's pid.
            List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
            if (list != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Value of key in a properties file, null when the file or key is missing.
     */
    static String readPropFile(String path, String key) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            Properties properties = new Properties();
            // Any read or format failure falls to the catch and gives null, the same as a missing
            // key, so callers can't tell the two apart.
            properties.load(in);
            return properties.getProperty(key);
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Sets key to value in a properties file, keeping its other keys.
     */
    static void writePropFile(String path, String key, String value) {
        Properties properties = new Properties();
        File file = new File(path);
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            // Loading the existing keys first is what keeps them, since store below rewrites the
            // whole file. If this load throws, the output stream is never opened, so the old file
            // is left untouched.
            if (file.exists()) {
                in = new FileInputStream(file);
                properties.load(in);
            } else if (file.getParentFile() != null) {
                // The result of mkdirs is not checked; if the directory can't be made, the
                // FileOutputStream below throws and the error is only logged.
                file.getParentFile().mkdirs();
            }
            properties.setProperty(key, value);
            // Opening the output stream truncates the file, so this must stay after the load
            // above.
            out = new FileOutputStream(file);
            properties.store(out, null);
        } catch (Exception e) {
            Logger.logError("writePropFile failed: " + e);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Build fields can be null on some builds; "" lets callers concatenate or compare without a
     * null check.
     */
    static String getOsBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    static String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }
}
