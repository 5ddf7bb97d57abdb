/*
 * Describes one candidate cover image for a course menu: its url, size and whether it is checked.
 * It is Parcelable, so it can be passed between Android components.
 */
package com.netease.vopen.coursemenu.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课单封面图片数据实体类
 */

public class CourseMenuPicBean implements Parcelable {
    public String imgUrl;
    public int height;
    public int width;
    public boolean isCheck = false;

    public CourseMenuPicBean() {
    }

    public CourseMenuPicBean(String imgUrl, int height, int width, boolean isSelect) {
        this.imgUrl = imgUrl;
        this.height = height;
        this.width = width;
        this.isCheck = isSelect;
    }

    /**
     * Fields are read in the order writeToParcel writes them: url, height, width, then the checked
     * flag as one byte. Changing the order on one side without the other misreads every later
     * field.
     */
    protected CourseMenuPicBean(Parcel in) {
        imgUrl = in.readString();
        height = in.readInt();
        width = in.readInt();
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
        // The boolean is written as 1 or 0, and the constructor reads any nonzero byte back as
        // true.
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }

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
}
