package com.netease.mint.platform.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Files of the live room's screen captures: read a picture back, delete it.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static Bitmap decodeBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }
}
