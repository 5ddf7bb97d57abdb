/*
 * Carries a stored playlist and its videos across Android Parcels. writeToParcel writes the fields
 * in a fixed order and the Parcel constructor reads them back in that same order. CREATOR builds
 * the instances on the receiving side.
 */
package com.netease.vopen.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 课程播放列表信息
 */
public class StorePlayInfo implements Parcelable {
    public String plid; // 播放列表id
    public String pTitle; // 播放列表名称
    public String pImgPath; // 播放列表封面
    public int playCount; // 播放量
    public int pIsshow;   //是否是公开系列课0否1是
    public int pltype;
    /**
     * May be null; writeTypedList then writes a null marker and createTypedArrayList gives back
     * null.
     */
    public List<StoreVideoInfo> storeMovieInfoList = null;

    public static final int IS_SHOW_TRUE = 1;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.plid);
        dest.writeString(this.pTitle);
        dest.writeString(this.pImgPath);
        dest.writeInt(this.playCount);
        dest.writeInt(this.pIsshow);
        dest.writeInt(this.pltype);
        // Each video is written by StoreVideoInfo's own writeToParcel, so any change there also
        // changes this parcel layout.
        dest.writeTypedList(this.storeMovieInfoList);
    }

    public StorePlayInfo() {
    }

    /**
     * Reads must match the write order exactly; a new field has to go in the same position in both
     * methods.
     */
    protected StorePlayInfo(Parcel in) {
        this.plid = in.readString();
        this.pTitle = in.readString();
        this.pImgPath = in.readString();
        this.playCount = in.readInt();
        this.pIsshow = in.readInt();
        this.pltype = in.readInt();
        this.storeMovieInfoList = in.createTypedArrayList(StoreVideoInfo.CREATOR);
    }

    public static final Parcelable.Creator<StorePlayInfo> CREATOR = new Parcelable.Creator<StorePlayInfo>() {
        @Override
        public StorePlayInfo createFromParcel(Parcel source) {
            return new StorePlayInfo(source);
        }

        @Override
        public StorePlayInfo[] newArray(int size) {
            return new StorePlayInfo[size];
        }
    };
}
