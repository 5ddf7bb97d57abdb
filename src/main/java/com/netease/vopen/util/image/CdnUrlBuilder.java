package com.netease.vopen.util.image;

import android.text.TextUtils;

/**
 * Image addresses on the image CDN with a size: the CDN scales the picture to width x height.
 */
public class CdnUrlBuilder {

    public static String buildUrl(String originUrl, int width, int height) {
        if (TextUtils.isEmpty(originUrl) || width <= 0 || height <= 0) {
            return originUrl;
        }
        String sep = originUrl.contains("?") ? "&" : "?";
        return originUrl + sep + "imageView&thumbnail=" + width + "x" + height + "&quality=85";
    }
}
