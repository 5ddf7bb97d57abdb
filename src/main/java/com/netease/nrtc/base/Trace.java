/*
 * Sends log messages either to a native tracer or to the Android log, depending on a count that
 * acquire and release keep under a lock. The first acquire creates the native tracer and the
 * release that brings the count back to zero disposes it, so each acquire should be paired with
 * one release. The log methods read the count without taking the lock.
 */
package com.netease.nrtc.base;

import android.util.Log;

import java.util.concurrent.locks.ReentrantLock;

public class Trace {

    /**
     * Guards the count together with create and dispose, so two concurrent acquires cannot both
     * see a count of 1.
     */
    private static ReentrantLock lock = new ReentrantLock();
    // Number of active users of the native tracer; while zero, messages go to the Android log
    private static volatile int refCount = 0;

    public static void acquire() {
        try {
            lock.lock();
            ++refCount;
            // Only the step from 0 to 1 creates the tracer; a second acquire just raises the count
            // to 2.
            if (refCount == 1) {
                create();
            }
        } finally {
            lock.unlock();
        }
    }

    public static void release() {
        try {
            lock.lock();
            --refCount;
            if (refCount == 0) {
                dispose();
            } else if (refCount < 0) {
                refCount = 0;
            }
        } finally {
            lock.unlock();
        }
    }

    static native void create();

    static native void dispose();

    static native void debug(String tag, long traceId, String msg);

    static native void info(String tag, long traceId, String msg);

    static native void warn(String tag, long traceId, String msg);

    static native void error(String tag, long traceId, String msg);

    public static native void setTraceFilter(int severity);

    public static native void setTraceFile(String path, boolean multiThreadFile);

    public static void logInfo(String tag, long traceId, String msg) {
        if (refCount > 0) {
            info(tag, traceId, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void logError(String tag, long traceId, String msg) {
        if (refCount > 0) {
            error(tag, traceId, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    public static void logDebug(String tag, long traceId, String msg) {
        if (refCount > 0) {
            debug(tag, traceId, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    /**
     * Overloads without a trace id pass -1 in its place.
     */
    public static void logInfo(String tag, String msg) {
        logInfo(tag, -1L, msg);
    }

    public static void logError(String tag, String msg) {
        logError(tag, -1L, msg);
    }

    public static void logDebug(String tag, String msg) {
        logDebug(tag, -1L, msg);
    }

    /**
     * Warnings have only this id-less form, which passes -1 as the trace id.
     */
    public static void logWarning(String tag, String msg) {
        if (refCount > 0) {
            warn(tag, -1L, msg);
        } else {
            Log.w(tag, msg);
        }
    }
}
