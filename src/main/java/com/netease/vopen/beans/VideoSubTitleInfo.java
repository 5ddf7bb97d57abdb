/*
 * Lets a subtitle track travel in a Parcel, as in Intent extras or Bundles, by writing and reading
 * its two strings.
 */
package com.netease.vopen.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One subtitle track of a video: its language name and the file's address.
 */
public class VideoSubTitleInfo implements Parcelable {
    public String subName;
    public String subUrl;

    public VideoSubTitleInfo() {
    }

    protected VideoSubTitleInfo(Parcel in) {
        subName = in.readString();
        subUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: subName, then subUrl. Swapping one side
        // would swap the two values when they are read.
        dest.writeString(subName);
        dest.writeString(subUrl);
    }

    @Override
    public int describeContents() {
        // 0, because none of the fields is a file descriptor.
        return 0;
    }

    public static final Creator<VideoSubTitleInfo> CREATOR = new Creator<VideoSubTitleInfo>() {
        @Override
        public VideoSubTitleInfo createFromParcel(Parcel in) {
            return new VideoSubTitleInfo(in);
        }

        @Override
        public VideoSubTitleInfo[] newArray(int size) {
            return new VideoSubTitleInfo[size];
        }
    };
}
