package com.netease.vopen.beans;

import com.netease.vopen.util.image.ImageUtils;

import java.io.Serializable;

/**
 * Holds an image url with a code and message; getAvatarUrl passes the url with 200 by 200 to
 * ImageUtils.buildImageUrlDefault.
 */
public class ImageBean implements Serializable {
    private int code;
    private String url;
    private String message = "";

    public String getOringinalUrl() {
        return url;
    }

    public String getAvatarUrl() {
        return ImageUtils.buildImageUrlDefault(url, 200, 200);
    }
}
