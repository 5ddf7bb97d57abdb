/*
 * Resolves the app's distribution channel string by trying, in order, a static in-memory value,
 * the value persisted through CacheStore, and a scan of the installed APK archive for a META-INF
 * entry whose name contains "channel_". A value found in the APK is saved to CacheStore so later
 * lookups skip the scan. When every source is empty, a fixed literal is returned and nothing is
 * stored, so the next call repeats both lookups.
 */
package com.netease.vopen.recordsync.channel;

import android.content.Context;
import android.text.TextUtils;

import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.crash.Logger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {
    /**
     * Holds the last looked-up value, which may be empty; only a non-empty value short-circuits
     * later calls.
     */
    private static String channelName;

    public static String getChannel(Context context) {

        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        } else {
            String channel = CacheStore.getChannel(context);
            channelName = channel;
            if (!TextUtils.isEmpty(channelName)) {
                return channelName;
            } else {
                String channel1 = readChannelFromApk(context);
                channelName = channel1;
                if (!TextUtils.isEmpty(channelName)) {
                    CacheStore.saveChannel(context, channel1);
                    return channelName;
                } else {
                    return "163";
                }
            }
        }
    }

    private static String readChannelFromApk(Context context) {

        String souceDir = context.getApplicationInfo().sourceDir;
        Logger.log("ChannelUtil", "souceDir---" + souceDir);
        ZipFile zipFile = null;
        String channel = "";
        try {
            zipFile = new ZipFile(souceDir);
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String name = entry.getName();
                if (name.startsWith("META-INF") && name.contains("channel_")) {
                    String[] split = name.split("_");
                    if (split != null && split.length >= 2) {
                        // Keeps everything after the first underscore, so an entry
                        // "META-INF/channel_abc_1" gives split[0] "META-INF/channel" and yields
                        // "abc_1".
                        channel = name.substring(split[0].length() + 1);
                    }
                    // Stops at the first matching entry even when no value was taken from it,
                    // which leaves the result empty.
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.log("ChannelUtil", "channel---" + channel);
        return channel;
    }
}
