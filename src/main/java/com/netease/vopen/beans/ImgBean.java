/*
 * Image URL plus size. The constructor needs an array of at least two entries, or it throws.
 */
package com.netease.vopen.beans;

public class ImgBean {

    public String imgUrl;

    public int width;

    public int height;

    // images[0] means width,  images[1] means height.
    public ImgBean(String imgUrl, int[] images) {
        this.imgUrl = imgUrl;
        this.width = images[0];
        this.height = images[1];
    }
}
