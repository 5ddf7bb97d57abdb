/*
 * Read-only pair of strings for a share background: an image and a color. There are no setters.
 */
package com.netease.vopen.feature.newcom.bean;

public class ShareBackgroundBean {

    private String image;
    private String color;

    public String getImage() {
        return image;
    }


    public String getColor() {
        return color;
    }

}
