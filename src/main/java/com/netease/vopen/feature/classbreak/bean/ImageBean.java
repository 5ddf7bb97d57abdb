/*
 * Extends the base image bean with one optional thumbnail bean, with a no-argument constructor and
 * one that passes a Parcel to the base class.
 */
package com.netease.vopen.feature.classbreak.bean;

import android.os.Parcel;

public class ImageBean extends BaseImageBean{
    private static final long serialVersionUID = 1L;
    public BaseImageBean thumbnailImageBean;
    public ImageBean() {super();}

    public ImageBean(Parcel in){super(in);}

	public BaseImageBean getThumbnailImageBean() {
		return thumbnailImageBean;
	}

	public void setThumbnailImageBean(BaseImageBean thumbnailImageBean) {
		this.thumbnailImageBean = thumbnailImageBean;
	}
    
    
}
