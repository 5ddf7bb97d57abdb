/*
 * Describes a user image by its URL and pixel size, carries it across a Parcel, and tells whether
 * it can be shown.
 */
package com.netease.vopen.feature.mycenter.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UserPhoto implements Parcelable {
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
    public String imgUrl;
    public int width;
    public int height;

    public boolean isVisible() {
        // The result is true only when the URL is non-empty and both sizes are non-zero. For
        // example, imgUrl "a.png" with width 300 and height 0 gives false.
        return !TextUtils.isEmpty(imgUrl) && width != 0 && height != 0;
    }

    public UserPhoto() {
    }

    /**
     * This constructor reads imgUrl, width and height in the order writeToParcel writes them.
     */
    public UserPhoto(Parcel in) {
        imgUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
