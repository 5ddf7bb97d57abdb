/*
 * Runnable that writes one bitmap to one file as JPEG at quality 30; BitmapUtils.captureViewToFile
 * runs it on a new thread. When the file can't be opened, the error is printed and nothing is
 * written. The stream is closed in finally. The bitmap is not recycled here.
 */
package com.netease.vopen.image;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class BitmapSaveTask implements Runnable {
    final File file;
    final Bitmap bitmap;

    BitmapSaveTask(File file, Bitmap bitmap) {
        this.file = file;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
