package com.netease.vopen.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import com.netease.vopen.util.device.SystemUtils;

import java.util.List;

/**
 * The older screens' name for the app/system helpers (launchApp, isAppInstalled and the
 * brightness/volume readers of util.device.SystemUtils), plus the few they call under other names.
 */
public class AppUtils extends SystemUtils {

    public static String getVersionName(Context context) {
        return AppVersionUtils.getClientVersion(context);
    }

    public static String getChannel(Context context) {
        return AppVersionUtils.getChannel(context);
    }

    public static String appendCursor(String url, String cursor) {
        return AppVersionUtils.appendCursor(url, cursor);
    }

    /**
     * @param type 0:B 1:KB 2:MB 3:GB 4:TB, others pick the unit by size
     */
    public static String formatSize(long size, int scale, int type) {
        return FileSizeUtil.formatSize(size, scale, type);
    }

    /**
     * Music volume in percent of its maximum (0..100).
     */
    public static int getVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (max <= 0) {
            return 0;
        }
        return am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
    }

    /**
     * @param brightness 0..255, for this window only
     */
    public static void setActivityBrightness(Activity activity, int brightness) {
        if (activity == null) {
            return;
        }
        setScreenBrightness(activity, brightness);
    }

    /**
     * @param brightness 0..255, the system setting (needs the write-settings permission; left as
     *                   it is without it)
     */
    public static void setSystemBrightness(Context context, int brightness) {
        if (context == null) {
            return;
        }
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True while this app's process is the one the user sees.
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
