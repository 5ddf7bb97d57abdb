/*
 * Writes a bitmap to a PNG file and renders a laid-out view into a new bitmap.
 */
package com.netease.vopen.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

    public static boolean saveBitmap(Bitmap bitmap, String filepath) {
        // Returns false for a null bitmap, an empty path or any exception. An existing file is
        // deleted first so the new PNG replaces it. The quality value 80 has no effect because PNG
        // is lossless, and the stream is closed in finally with close errors ignored.
        if (bitmap == null || TextUtils.isEmpty(filepath)) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(filepath);
            if (file.exists()) {
                file.delete();
            }
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }
    public static Bitmap captureView(View view){
        // Uses the view's current width and height, so the view must already be laid out; a width
        // or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
