/*
 * Plain holder for one picture's address, width and height, each settable; sizes stay 0 and the
 * address null until set.
 */
package com.netease.vopen.feature.newcom.bean;

/**
 * One picture of a feed item: address and size in pixels.
 */
public class FeedImage {

    private String imgUrl;
    private int width;
    private int height;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
