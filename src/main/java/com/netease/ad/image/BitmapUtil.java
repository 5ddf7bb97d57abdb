package com.netease.ad.image;

import android.graphics.Bitmap;

import com.netease.ad.util.CommonUtil;

public class BitmapUtil {
    public static final int TYPE_STATIC = 0;
    public static final int TYPE_GIF = 1;

    /**
     * TYPE_GIF for a URL with the extension gif, TYPE_STATIC otherwise.
     */
    public static int getImageType(String url) {
        String ext = CommonUtil.getFileExtension(url);
        return (ext != null && ext.toLowerCase().contains("gif")) ? TYPE_GIF : TYPE_STATIC;
    }

    /**
     * Returns the bitmap itself when it already has the size, or is null, recycled, or the size is
     * not positive.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
            return bitmap;
        }
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        try {
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
    }
}
