/*
 * Describes an image to publish: its path and pixel size. It is Serializable and has public
 * mutable fields.
 */
package com.netease.vopen.feature.newcom.bean;

import java.io.Serializable;

public class PubImageInfo implements Serializable {
    public String imagePath;
    public int imageWidth;
    public int imageHeight;
}
