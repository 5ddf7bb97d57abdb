/*
 * Builds fixed storage paths and a client info string once, in the static initializer, when the
 * class first loads. Every directory lies under storageRoot and ends with a slash, so file names
 * can be appended directly. The download save root is not fixed here; getAppDir reads it from
 * preferences on each call.
 */
package com.netease.vopen.config;

import android.content.Context;
import android.os.Environment;

import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.util.AppInfoUtils;
import com.netease.vopen.util.system.DeviceIdUtil;

/**
 * 数据保存在/sdcard/netease/vopen/ 目录下面
 */
public final class FilePaths {

    /**
     * 数据保存的基础目录
     */
    public static final String storageRoot;

    public static final String tempPicDir;

    public static final String downPicDir;

    public static final String courseDownloadDir;

    public static final String appsDir;

    public static final String imageDir;

    /**
     * 15M
     */
    public static int maxCacheSize = 15 * 1024 * 1024;

    public static final String clientInfo;

    public static String starKey = "star";

    public static String starTimeKey = "star_time";

    static {
        // The external storage directory is read only once, at class load, so these final fields
        // never reflect a later change.
        String sd_root = Environment.getExternalStorageDirectory().toString();
        String vopen_root = "/netease/vopen/";
        storageRoot = sd_root + vopen_root;

        tempPicDir = storageRoot + "netease_temp_pic/";
        downPicDir = storageRoot + "netease_down_pic/";
        courseDownloadDir = storageRoot + "course_download/";
        appsDir = storageRoot + "apps/";

        imageDir = storageRoot + "image/";

        // The parts are joined with '#': a fixed platform tag, the app version name, the device
        // id, a fixed marker and the OS version.
        clientInfo = "ntes_open_client_i=android#" + AppInfoUtils.getClientVersionName(VopenApp.appContext) + "#" + DeviceIdUtil.getDeviceId(VopenApp.appContext) + "#v10_optimize#" + DeviceIdUtil.getOsVersion();

    }

    public static String getAppDir(Context context) {
        return AppPrefs.getDownloadSaveRoot(context);
    }
}
