package com.netease.vopen.util.image;

import android.graphics.Bitmap;

import com.netease.vopen.config.AppEnvironment;
import com.netease.vopen.util.BitmapUtils;

import java.io.File;

/**
 * Picture files the app writes itself.
 */
public class ImageFileUtil {

    /** Saves the bitmap as a new file in the app's image folder and returns that file. */
    public static File saveBitmap(Bitmap bitmap) {
        File dir = new File(AppEnvironment.imageDir);
        dir.mkdirs();
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        BitmapUtils.saveBitmap(bitmap, file.getPath());
        return file;
    }
}
