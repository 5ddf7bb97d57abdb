/*
 * Stores an image URL with its width and height. It parcels these three values in the order
 * imgUrl, width, height.
 */
package com.netease.vopen.mycenter.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UserPhoto implements Parcelable{

    public String imgUrl;
    public int width;
    public int height;

    /**
     * Returns true only when the URL is non-empty and both sizes are non-zero; for example, a URL
     * with width 0 returns false.
     */
    public boolean isVisible() {
        return !TextUtils.isEmpty(imgUrl) && width != 0 && height != 0;
    }

    public UserPhoto() {
    }

    /**
     * Reads in the same order writeToParcel writes: the string first, then width, then height.
     */
    public UserPhoto(Parcel parcel) {
        imgUrl = parcel.readString();
        width = parcel.readInt();
        height = parcel.readInt();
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

    @SuppressWarnings("unused")
    public static final Creator<UserPhoto> CREATOR = new Creator<UserPhoto>() {
        @Override
        public UserPhoto createFromParcel(Parcel in) {
            return new UserPhoto(in);
        }

        @Override
        public UserPhoto[] newArray(int size) {
            return new UserPhoto[size];
        }
    };
}
