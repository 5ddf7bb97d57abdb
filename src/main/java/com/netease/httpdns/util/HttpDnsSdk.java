/*
 * Static holder of the SDK's one switchable logger and of the names of its cross-process services.
 * Each SdkLog write method checks the enabled flag first, so nothing reaches android.util.Log
 * until setEnabled(true). debug goes to Log.d, info and log to Log.i, warn to Log.w and error to
 * Log.e, all under one tag.
 */
package com.netease.httpdns.util;

import android.util.Log;

/**
 * The HTTP-DNS SDK's logger holder: one switchable log under the tag "HttpDns", off by default.
 */
public final class HttpDnsSdk {

    /**
     * SdkLog's constructor is package-private, so new loggers can only be made inside this
     * package.
     */
    public static final SdkLog LOG = new SdkLog("HttpDns");

    private HttpDnsSdk() {
    }

    /** The names of the SDK's services shared between the app's processes. */
    public static final class Service {
        public static final String SUID_IPC_LOCK_HTTP_DNS = "SUID_IPC_LOCK_HTTP_DNS";
        public static final String SUID_IPC_OBSERVABLE_DOMAINN_INFO = "SUID_IPC_OBSERVABLE_DOMAIN_INFO";
        public static final String SUID_IPC_OBSERVABLE_SERVER_ADDRESS = "SUID_IPC_OBSERVABLE_SERVER_ADDRESS";

        private Service() {
        }
    }

    /** A log that writes to the Android log only while enabled. */
    public static final class SdkLog {
        private final String tag;
        /**
         * Volatile, so a switch made on one thread is seen by logging calls on other threads
         * without a lock.
         */
        private volatile boolean enabled;

        SdkLog(String tag) {
            this.tag = tag;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * isEnabled, isDebugEnabled and isLoggable all read this one flag, so there are no
         * separate per-level switches.
         */
        public boolean isEnabled() {
            return enabled;
        }

        public boolean isDebugEnabled() {
            return enabled;
        }

        public boolean isLoggable() {
            return enabled;
        }

        public void debug(String msg) {
            if (enabled) Log.d(tag, msg);
        }

        public void debug(String msg, Throwable e) {
            if (enabled) Log.d(tag, msg, e);
        }

        public void info(String msg) {
            if (enabled) Log.i(tag, msg);
        }

        public void log(String msg) {
            if (enabled) Log.i(tag, msg);
        }

        public void log(String msg, Throwable e) {
            if (enabled) Log.i(tag, msg, e);
        }

        public void warn(String msg) {
            if (enabled) Log.w(tag, msg);
        }

        public void error(String msg) {
            if (enabled) Log.e(tag, msg);
        }

        public void error(String msg, Throwable e) {
            if (enabled) Log.e(tag, msg, e);
        }
    }
}
