/*
 * Renders the activity's share picture view into a bitmap and writes it as a JPEG to imagePath,
 * then ends the loading state and shares. The file is recreated first, and share() runs only when
 * the whole write succeeded.
 */
package com.netease.vopen.alarm;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.netease.vopen.download.storage.StorageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

class ShareImageSaver implements Runnable {
    final AlarmShareActivity activity;

    ShareImageSaver(AlarmShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        File file = new File(activity.imagePath);
        StorageUtils.recreateFile(file);
        BufferedOutputStream bos = null;
        boolean saved = false;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(activity.imagePath));
            // The bitmap takes the view's current size, so the view must already be laid out. A
            // zero width or height makes createBitmap throw, which skips sharing.
            Bitmap bitmap = Bitmap.createBitmap(activity.sharePicView.getWidth(),
                    activity.sharePicView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            activity.sharePicView.draw(canvas);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);
            bos.flush();
            saved = true;
        } catch (Exception e) {

        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {

            }
            // Because this runs in finally, loading ends whether the write succeeded or failed.
            activity.stopLoading();
            if (saved) {
                activity.share();
            }
        }
    }
}
