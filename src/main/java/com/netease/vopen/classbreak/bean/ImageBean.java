/*
 * Adds an optional thumbnail, itself a BaseImageBean, to a BaseImageBean; the Parcel constructor
 * only passes the parcel to the superclass.
 */
package com.netease.vopen.classbreak.bean;

import android.os.Parcel;

public class ImageBean extends BaseImageBean {

    private static final long serialVersionUID = 1L;

    public ImageBean() {}

    public ImageBean(Parcel p) {
        super(p);
    }

    public BaseImageBean thumbnailImageBean;

    public BaseImageBean getThumbnailImageBean() {
        return thumbnailImageBean;
    }

    public void setThumbnailImageBean(BaseImageBean thumbnailImageBean) {
        this.thumbnailImageBean = thumbnailImageBean;
    }

}
