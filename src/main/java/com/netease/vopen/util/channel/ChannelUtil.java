/*
 * Resolves the install channel from a static cache, then AppCache, then a META-INF entry
 * containing "channel_" inside the installed APK. A value read from the APK is saved to AppCache
 * so later launches skip the scan; if all three are empty, "163" is returned and not stored.
 */
package com.netease.vopen.util.channel;

import android.content.Context;
import android.text.TextUtils;

import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.cache.AppCache;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 获取装包的渠道号
 */
public class ChannelUtil {

    private static String channelName;

    public static String getChannel(Context context) {
        if (!TextUtils.isEmpty(channelName))
            return channelName;
        channelName = AppCache.getChannel(context);
        if (!TextUtils.isEmpty(channelName))
            return channelName;
        // An empty result leaves channelName empty, so the next call repeats the whole lookup.
        channelName = readChannelFromApk(context);
        if (!TextUtils.isEmpty(channelName)) {
            AppCache.saveChannel(context, channelName);
            return channelName;
        }
        return "163";
    }


    /**
     * Reads the channel from a META-INF entry named like "channel_xxx" in the apk.
     */
    private static String readChannelFromApk(Context context) {
        String channel;
        String name = context.getApplicationInfo().sourceDir;
        UiLog.logInfo("ChannelUtil", "souceDir---" + name);

        ZipFile zf = null;
        try {
            zf = new ZipFile(name);
            Enumeration entries = zf.entries();
            channel = "";
            //遍历每一个文件
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String nameInfo = entry.getName();
                // The first entry in ZIP order that matches wins; the test is a substring check,
                // so "channel_" may appear anywhere after the META-INF prefix.
                if (nameInfo.startsWith("META-INF") && nameInfo.contains("channel_")) {
                    channel = nameInfo;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            channel = "";
        } finally {
            try {
                if (zf != null)
                    zf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String[] channels = channel.split("_");
        if (channels == null || channels.length < 2) {
            channel = "";
        } else {
            // Keeps everything after the first underscore: "META-INF/channel_xiaomi" gives
            // "xiaomi" and "META-INF/channel_a_b" gives "a_b", while "META-INF/channel_" splits
            // into one part because trailing empty strings are dropped, and so yields "".
            channel = channel.substring(channels[0].length() + 1);
        }
        UiLog.logInfo("ChannelUtil", "channel---" + channel);
        return channel;
    }

}
