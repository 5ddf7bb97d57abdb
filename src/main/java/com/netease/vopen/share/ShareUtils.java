/*
 * Text and image helpers for share payloads: one shortens strings to a length cap, the other
 * shrinks a bitmap and JPEG-encodes it to at most 32768 bytes.
 */
package com.netease.vopen.share;

import android.graphics.Bitmap;

import android.media.ThumbnailUtils;

import java.io.ByteArrayOutputStream;

public class ShareUtils {

    /**
     * Longer strings keep maxLen - 3 characters plus "...", so the result is exactly maxLen long,
     * e.g. "abcdefgh" with 6 gives "abc..."; null gives "".
     */
    public static String truncate(String str, int maxLen) {
        String left = "";
        if (str == null) {
            left = "";
        } else if (str.length() > maxLen) {
            left = str.substring(0, maxLen - 3);
            left += "...";
        } else {
            left = str;
        }
        return left;
    }

    public static byte[] compressToBytes(Bitmap bm, int maxSize, boolean recycle, boolean crop) {
        Bitmap dst = bm;
        int w = bm.getWidth();
        int h = bm.getHeight();
        if (w > maxSize || h > maxSize) {
            if (crop) {
                // keep the aspect ratio, the longer side equals maxSize
                if (w > h) {
                    // With crop set, the longer side becomes maxSize and the other scales in
                    // proportion, e.g. 800x400 at 200 gives 200x100.
                    dst = ThumbnailUtils.extractThumbnail(bm, maxSize, h * maxSize / w);
                } else {
                    dst = ThumbnailUtils.extractThumbnail(bm, w * maxSize / h, maxSize);
                }
            } else {
                // Without crop the image is cut to a maxSize square.
                dst = ThumbnailUtils.extractThumbnail(bm, maxSize, maxSize);
            }
        }
        byte[] thumbData = null;
        int quality = 100;
        // Each pass re-encodes at 10 lower quality until the bytes fit 32768.
        while (thumbData == null || thumbData.length > 32768) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            dst.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            thumbData = baos.toByteArray();
            try {
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            quality -= 10;
        }
        // Only the scaled copy is recycled, never the caller's bitmap.
        if (dst != bm && recycle) {
            dst.recycle();
        }
        return thumbData;
    }
}
