package com.netease.vopen.download.storage;

import android.content.Context;
import android.net.Uri;

import com.netease.vopen.photo.CameraPathUtils;
import com.netease.vopen.util.storage.FileUtils;

/**
 * File helpers under the name the older screens use; the storage layout itself lives in
 * {@link FileUtils} (app storage folders, assets) and {@link CameraPathUtils} (picture uris).
 */
public class CourseFileUtils {

    /**
     * The given sub folder (e.g. Environment.DIRECTORY_MUSIC) of the app's storage, made when it is not there.
     */
    public static String getExternalFilesPath(Context context, String type) {
        return FileUtils.getStorageDir(context, type);
    }

    /**
     * The text of an asset file (UTF-8), or "" when it can't be read.
     */
    public static String readAssetText(Context context, String name) {
        return FileUtils.readAssetText(context, name);
    }

    /**
     * The file path behind a picked/taken picture's uri, null when it can't be resolved.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        return CameraPathUtils.getImagePath(context, uri);
    }
}
