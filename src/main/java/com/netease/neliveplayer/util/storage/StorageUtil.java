package com.netease.neliveplayer.util.storage;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Storage root of the SDK: the given folder, else the app's external (or internal) files folder.
 */
public final class StorageUtil {
    private static String sdkStorageRoot;

    private StorageUtil() {
    }

    public static void init(Context context, String rootPath) {
        if (!TextUtils.isEmpty(rootPath)) {
            sdkStorageRoot = rootPath;
        } else {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            sdkStorageRoot = dir.getAbsolutePath();
        }
        if (!sdkStorageRoot.endsWith("/")) {
            sdkStorageRoot = sdkStorageRoot + "/";
        }
    }

    /** The folder of the given kind, created when missing; null before init. */
    public static String getDirectoryByDirType(StorageType fileType) {
        if (sdkStorageRoot == null) {
            return null;
        }
        File dir = new File(sdkStorageRoot + fileType.getStoragePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
