/*
 * Measures the app's upload rate between a start call and a stop call. It reads transmitted bytes
 * for the app's uid from TrafficStats and the time from System.nanoTime. The two static fields
 * hold one open sample shared by all callers. Stop returns bytes per second and clears the sample,
 * or returns -1; reset discards the sample.
 */
package com.netease.vopen.util;

import android.net.TrafficStats;

import com.netease.vopen.app.VopenApp;

public class NetworkSpeedMonitor {

    private static long startNanos;

    private static long startTxBytes;

    public static void startTrafficSampling() {
        // A second start before stop or reset keeps the first baseline.
        if (startNanos == 0 && startTxBytes == 0) {
            startNanos = System.nanoTime();
            startTxBytes = TrafficStats.getUidTxBytes(VopenApp.appContext.getApplicationInfo().uid);
        }
    }

    /**
     * 停止流量监测，同时计算区间内的上传速度
     *
     * @return B/s
     */
    public static int stopTrafficSampling() {
        if (startNanos <= 0 || startTxBytes <= 0) {
            return -1;
        }

        long bytes = TrafficStats.getUidTxBytes(VopenApp.appContext.getApplicationInfo().uid)
                - startTxBytes;
        long millis = (System.nanoTime() - startNanos) / 1000000;
        // This -1 path leaves the sample open, so the next stop still measures from the same
        // start. For example, 500,000 bytes over 2000 ms gives 250,000 B/s.
        if (millis <= 0 || bytes <= 0) {
            return -1;
        }
        startNanos = 0;
        startTxBytes = 0;
        //b/ms*1000=b/s
        long kbs = bytes * 1000 / millis;
        return (int) kbs;
    }

    public static void resetTrafficSampling() {
        startNanos = 0;
        startTxBytes = 0;
    }
}
