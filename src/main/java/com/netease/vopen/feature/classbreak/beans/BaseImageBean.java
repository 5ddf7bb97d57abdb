/*
 * Carries one image's address and pixel size between screens, through either Android's Parcel
 * mechanism or Java serialization. The parcel constructor and writeToParcel must handle imgUrl,
 * width and height in the same order, because a parcel is read back by position.
 */
package com.netease.vopen.feature.classbreak.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * An image of a post or comment: its url and size in pixels.
 */
public class BaseImageBean implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public String imgUrl;
    public int width;
    public int height;

    public BaseImageBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: the string, then width,
     * then height. Swapping width and height on only one side would silently swap the image's
     * dimensions.
     */
    public BaseImageBean(Parcel in) {
        imgUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<BaseImageBean> CREATOR = new Creator<BaseImageBean>() {
        @Override
        public BaseImageBean createFromParcel(Parcel in) {
            return new BaseImageBean(in);
        }

        @Override
        public BaseImageBean[] newArray(int size) {
            return new BaseImageBean[size];
        }
    };
}
