package com.netease.vopen.util.image;

import android.graphics.Paint;

/**
 * Sizes of texts and images for display.
 */
public class ImageCompressUtil {

    /** Width in pixels that text takes when drawn with paint; null counts as empty. */
    public static float measureTextWidth(Paint paint, String text) {
        if (text == null) {
            return 0;
        }
        return paint.measureText(text);
    }

    /** The image address asking the CDN for a w x h picture. */
    public static String getResizedUrl(String url, int w, int h) {
        return ImageUtils.buildImageUrlDefault(url, w, h);
    }
}
