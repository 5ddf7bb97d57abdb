/*
 * Image bean that adds an optional thumbnail BaseImageBean on top of BaseImageBean's own data.
 */
package com.netease.vopen.feature.classbreak.beans;

import android.os.Parcel;

/**
 * Function:图片bean
 *
 */
public class ImageBean extends BaseImageBean {

    private static final long serialVersionUID = 1L;

    public BaseImageBean thumbnailImageBean;

    public ImageBean() {
        super();
    }

    /**
     * Only super(in) reads from the parcel; this constructor sets nothing for thumbnailImageBean.
     */
    public ImageBean(Parcel in) {
        super(in);
    }

    public BaseImageBean getThumbnailImageBean() {
        return thumbnailImageBean;
    }

    public void setThumbnailImageBean(BaseImageBean thumbnailImageBean) {
        this.thumbnailImageBean = thumbnailImageBean;
    }

}
