/*
 * Carries one selectable image as its URL, height, width and checked flag. It implements
 * Parcelable so the image can be written to and rebuilt from a Parcel.
 */
package com.netease.vopen.feature.coursemenu.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程菜单 选择图 Bean
 *
 */
public class CourseMenuPicBean implements Parcelable {

    public String imgUrl;
    public int height;
    public int width;
    /**
     * An image is unchecked unless the four-argument constructor or a later assignment sets it.
     */
    public boolean isCheck = false;

    public static final Creator<CourseMenuPicBean> CREATOR = new Creator<CourseMenuPicBean>() {
        @Override
        public CourseMenuPicBean createFromParcel(Parcel in) {
            return new CourseMenuPicBean(in);
        }

        @Override
        public CourseMenuPicBean[] newArray(int size) {
            return new CourseMenuPicBean[size];
        }
    };

    public CourseMenuPicBean(){
    }

    public CourseMenuPicBean(String imgUrl, int height, int width, boolean isCheck){
        this.imgUrl = imgUrl;
        this.height = height;
        this.width = width;
        this.isCheck = isCheck;
    }

    /**
     * Reads in the same order writeToParcel writes: URL, height, width, flag byte. A new field
     * must be added at the same position in both methods.
     */
    protected CourseMenuPicBean(Parcel in) {
        imgUrl = in.readString();
        height = in.readInt();
        width = in.readInt();
        // Any non-zero byte counts as checked, so the 1 written for true reads back as true.
        isCheck = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }
}
