package com.netease.vopen.image;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Writes bitmap to file as a JPEG at quality 30 on whichever thread runs it. A file that cannot be
 * opened is only logged.
 */
final class BitmapSaveTask implements Runnable {
    final File file;
    final Bitmap bitmap;

    BitmapSaveTask(File file, Bitmap bitmap) {
        this.file = file;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
