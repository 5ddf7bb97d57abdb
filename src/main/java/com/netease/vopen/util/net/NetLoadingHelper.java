package com.netease.vopen.util.net;

import android.net.TrafficStats;
import android.os.SystemClock;

/**
 * Counts the requests in flight and, over each stretch while one runs, measures how fast the
 * device receives data; the player's failure reports carry the last measured speed and its
 * quality class.
 */
public class NetLoadingHelper {

    private static final Object LOCK = new Object();
    private static int running = 0;
    private static long startBytes;
    private static long startTime;
    private static double downloadKbps = -1;

    public static void onRequestStart() {
        synchronized (LOCK) {
            if (running++ == 0) {
                startBytes = TrafficStats.getTotalRxBytes();
                startTime = SystemClock.elapsedRealtime();
            }
        }
    }

    public static void onRequestEnd() {
        synchronized (LOCK) {
            if (running == 0) {
                return;
            }
            if (--running == 0) {
                long bytes = TrafficStats.getTotalRxBytes() - startBytes;
                long ms = SystemClock.elapsedRealtime() - startTime;
                // TrafficStats answers UNSUPPORTED (-1) where the device does not count.
                if (startBytes >= 0 && bytes > 0 && ms > 0) {
                    downloadKbps = bytes * 8.0 / ms;
                }
            }
        }
    }

    public static void show() {
        onRequestStart();
    }

    public static void dismiss() {
        onRequestEnd();
    }

    /** Kilobits per second of the last measured stretch, -1 before any. */
    public static double getDownloadKbps() {
        synchronized (LOCK) {
            return downloadKbps;
        }
    }

    /** POOR under 150 kbps, MODERATE under 550, GOOD under 2000, else EXCELLENT; UNKNOWN before any measure. */
    public static String getNetQuality() {
        double kbps = getDownloadKbps();
        if (kbps < 0) {
            return "UNKNOWN";
        } else if (kbps < 150) {
            return "POOR";
        } else if (kbps < 550) {
            return "MODERATE";
        } else if (kbps < 2000) {
            return "GOOD";
        }
        return "EXCELLENT";
    }
}
