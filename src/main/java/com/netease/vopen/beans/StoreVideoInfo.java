/*
 * Holds one stored video (playlist id, title, cover, type, episode number, visibility flag and
 * store time) and makes it Parcelable. writeToParcel and the Parcel constructor handle the same
 * eight fields in the same order. StorePlayInfo passes CREATOR to createTypedArrayList to rebuild
 * its video list.
 */
package com.netease.vopen.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程视频信息
 */
public class StoreVideoInfo implements Parcelable {
    public String plid; // 播放列表id
    public String mid;  // 视频mid
    public String mtitle; // 视频标题
    public String mImgPath; // 视频封面
    public int mtype; // 视频类型
    public int pnumber; // 集第几集
    public int mIsshow; //是否是公开课0否1是
    /**
     * Written with writeLong and read with readLong, so the full 64-bit value is kept.
     */
    public long storeTime; // 收藏时间

    public static final int TYPE_TRANSLATION_YES = 0;
    public static final int TYPE_TRANSLATION_NO = 3;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.plid);
        dest.writeString(this.mid);
        dest.writeString(this.mtitle);
        dest.writeString(this.mImgPath);
        dest.writeInt(this.mtype);
        dest.writeInt(this.pnumber);
        dest.writeInt(this.mIsshow);
        dest.writeLong(this.storeTime);
    }

    public StoreVideoInfo() {
    }

    /**
     * A mismatch in order or type against writeToParcel would shift every later field, so both
     * lists must change together.
     */
    protected StoreVideoInfo(Parcel in) {
        this.plid = in.readString();
        this.mid = in.readString();
        this.mtitle = in.readString();
        this.mImgPath = in.readString();
        this.mtype = in.readInt();
        this.pnumber = in.readInt();
        this.mIsshow = in.readInt();
        this.storeTime = in.readLong();
    }

    public static final Parcelable.Creator<StoreVideoInfo> CREATOR = new Parcelable.Creator<StoreVideoInfo>() {
        @Override
        public StoreVideoInfo createFromParcel(Parcel source) {
            return new StoreVideoInfo(source);
        }

        @Override
        public StoreVideoInfo[] newArray(int size) {
            return new StoreVideoInfo[size];
        }
    };
}
