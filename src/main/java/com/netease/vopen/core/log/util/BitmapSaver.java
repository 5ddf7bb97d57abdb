/*
 * Writes a bitmap as a JPEG, named after the current millisecond time, into the app's pictures
 * directory and returns that file. FileUtils.getOrCreateFile supplies the path and creates the
 * file empty first. I/O errors are only printed and the file is still returned, so the caller can
 * receive an empty or partial file.
 */
package com.netease.vopen.core.log.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {
    public static File saveBitmap(Context context, Bitmap b, int quality) {
        if (context == null) {
            return null;
        }

        long timeMillis = System.currentTimeMillis();
        String fileName = timeMillis + ".jpeg";

        File pictureFile = FileUtils.getOrCreateFile(context, Environment.DIRECTORY_PICTURES, fileName);
        FileOutputStream fos;
        try {
            // getOrCreateFile has just created this file, so it is deleted here, and
            // FileOutputStream creates it again.
            if (pictureFile.exists()) {
                pictureFile.delete();
            }

            fos = new FileOutputStream(pictureFile);
            b.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pictureFile;
    }
}
