/*
 * Static helpers that ask native code about the CPU and read one number from a text file. The CPU
 * count is cached in a static field after the first nonzero answer. File and parse failures turn
 * into 0, and a malformed "key: value" line turns into an empty string, so no exceptions reach
 * callers.
 */
package com.netease.nrtc.base.device;

import com.netease.nrtc.base.IoUtils;
import com.netease.nrtc.base.Trace;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceUtils
{
    /**
     * 0 means "not fetched yet", so the cache cannot tell an unknown count from a real one.
     */
    private static int cpuCount = 0;

    public static int getCachedCpuCount() {
        // If the native call returns 0, nothing is cached and the next call queries it again.
        if (DeviceUtils.cpuCount == 0) {
            DeviceUtils.cpuCount = getCpuCount();
        }
        return DeviceUtils.cpuCount;
    }

    public static native int getCpuCount();

    public static native long getCpuFeatures();

    public static native int getCpuFamily();

    public static String extractValueAfterColon(final String s) {
        final String[] split = s.split(":");
        // Only an exact two-part split is accepted: "Processor : 4" gives "4", while "a:b:c" or a
        // line with no colon gives "".
        if (split.length != 2) {
            return "";
        }
        return split[1].trim();
    }

    private static long parseLongOrZero(final String s) {
        try {
            return Long.parseLong(s);
        }
        catch (NumberFormatException ex) {
            Trace.logError("DeviceUtils", "parseLong error." + ex);
            return 0L;
        }
    }

    public static long readLongFromFile(final String path) {
        long value = 0L;
        try {
            // A missing or unreadable file raises IOException, which the empty catch below
            // swallows, so the method returns 0.
            final BufferedReader bufferedReader = new BufferedReader(new FileReader(path));
            try {
                // Only the first line is read; for an empty file readLine returns null,
                // Long.parseLong throws NumberFormatException, and the result is 0.
                value = parseLongOrZero(bufferedReader.readLine());
            }
            finally {
                IoUtils.closeQuietly(bufferedReader);
            }
        }
        catch (IOException ex) {}
        return value;
    }
}
