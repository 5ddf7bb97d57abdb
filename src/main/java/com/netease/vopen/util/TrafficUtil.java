/*
 * Measures this app's upload rate. startTrafficSample records a clock and transmitted-byte
 * baseline, and getTxSpeed turns the change since then into bytes per second.
 */
package com.netease.vopen.util;

import android.net.TrafficStats;

import com.netease.vopen.app.VopenApplicationLike;

public class TrafficUtil {

    private static long startTimeNanos = 0;
    private static long startTxBytes = 0;

    public static void startTrafficSample() {
        // A baseline already held is kept, so repeated starts do not move it.
        if (startTimeNanos == 0 && startTxBytes == 0) {
            startTimeNanos = System.nanoTime();
            startTxBytes = TrafficStats.getUidTxBytes(VopenApplicationLike.context().getApplicationInfo().uid);
        }
    }

    public static int getTxSpeed() {
        if (startTimeNanos <= 0 || startTxBytes <= 0) {
            return -1;
        }

        long deltaBytes = TrafficStats.getUidTxBytes(VopenApplicationLike.context().getApplicationInfo().uid) - startTxBytes;
        long deltaMillis = (System.nanoTime() - startTimeNanos) / 1000000;
        // With no bytes sent or no time passed, the sample is kept and -1 is returned. For
        // example, 2,000,000 bytes over 4000 ms gives 500,000.
        if (deltaMillis <= 0 || deltaBytes <= 0) {
            return -1;
        } else {
            // A successful read clears the baseline, so later calls return -1 until a new start.
            startTimeNanos = 0;
            startTxBytes = 0;
            return (int) (deltaBytes * 1000 / deltaMillis);
        }
    }

    public static void resetTrafficSample() {
        startTimeNanos = 0;
        startTxBytes = 0;
    }
}
