package com.netease.vopen.util.image;

/**
 * Image addresses sized for display.
 */
public class ImageUrlUtil {

    /** The image address asking the CDN for a w x h picture (see ImageUtils.buildImageUrlDefault). */
    public static String getSizedUrl(String url, int w, int h) {
        return ImageUtils.buildImageUrlDefault(url, w, h);
    }
}
