package com.netease.vopen.publish.upload.bean;

/**
 * desc   : 图片url, sent as one entry of the published image list
 */
public class ImageResult {

    public ImageResult(String imgUrl, int width, int height) {
        this.imgUrl = imgUrl;
        this.width = width;
        this.height = height;
    }

    private String imgUrl;
    private int width; //宽
    private int height; //高
}
