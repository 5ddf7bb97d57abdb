/*
 * Holds one media entry of a paid item: its image, duration, size, type, encrypted id and URL,
 * plus an older plain URL. When no encrypted URL is set, getEncryptUrl returns the plain mediaUrl
 * instead, so callers can always read the URL through that one getter.
 */
package com.netease.vopen.feature.pay.beans;

import android.text.TextUtils;

/**
 * 付费媒体信息
 */
public class PayMediaInfo {
    /**
     * 媒体图片
     */
    private String imgUrl;
    /**
     * 媒体总时长
     */
    private int duration;
    /**
     * 媒体加密id
     */
    private String encryptId;
    /**
     * 媒体加密链接
     */
    private String encryptUrl;
    /**
     * 媒体链接(已弃用)
     */
    @Deprecated
    private String mediaUrl;
    /**
     * 媒体文件大小
     */
    private int mediaSize;
    /**
     * 媒体类型
     */
    private String type;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getEncryptId() {
        return encryptId;
    }

    public void setEncryptId(String encryptId) {
        this.encryptId = encryptId;
    }

    public String getEncryptUrl() {
        // TextUtils.isEmpty treats null and "" alike. For example, with encryptUrl "" and mediaUrl
        // "m.mp3", the getter returns "m.mp3"; with both unset it returns null.
        if (TextUtils.isEmpty(encryptUrl)) {
            return mediaUrl;
        }
        return encryptUrl;
    }

    public void setEncryptUrl(String encryptUrl) {
        this.encryptUrl = encryptUrl;
    }

    @Deprecated
    public String getMediaUrl() {
        return mediaUrl;
    }

    @Deprecated
    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public int getMediaSize() {
        return mediaSize;
    }

    public void setMediaSize(int mediaSize) {
        this.mediaSize = mediaSize;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
