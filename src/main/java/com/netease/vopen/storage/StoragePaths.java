package com.netease.vopen.storage;

import android.content.Context;
import android.os.Environment;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.util.storage.FileUtils;

/**
 * The app's own files folder and its pictures folder (util/storage/FileUtils' storage), as paths;
 * "" while the app has no context yet.
 */
public class StoragePaths {

    public static String filesPath = path(null);

    public static String picturesPath = path(Environment.DIRECTORY_PICTURES);

    private static String path(String subDir) {
        Context context = VopenApplicationLike.context();
        if (context == null) {
            return "";
        }
        return subDir == null ? FileUtils.getDefaultStorageDir(context) : FileUtils.getStorageDir(context, subDir);
    }
}
