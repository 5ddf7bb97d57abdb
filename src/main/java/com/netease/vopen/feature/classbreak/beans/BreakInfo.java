/*
 * Carries one class-break item's fields and lets Android pass it between components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and the protected Parcel
 * constructor reads them back in exactly that order. CREATOR is the entry point the platform uses
 * to rebuild instances and arrays.
 */
package com.netease.vopen.feature.classbreak.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Function:课间bean
 *
 */
public class BreakInfo implements Parcelable {
    public int id;
    public int type;//课间类型
    public String typeName;//课间类型名称
    public int classBreakType;
    public int targetId;//目标id
    public String title;//标题
    public String description;//描述
    public String shareDescription;//分享描述
    public String shortUrl; //短连接
    public String imageUrl;//图片
    public int viewCount; //浏览数目
    public long publishTime; //发布时间
    public long dbCreateTime;//创建时间
    public long dbUpdateTime;//更新时间
    public boolean isVote;//是否是投票
    public String commentId;//评论id
    public String commentBoard;//评论版
    public int maxSelect; // 最多选择

    public int minSelect; // 至少选择
    public String showPicUrl;

    public BreakInfo() {
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor field for field. A field added, removed or
     * moved on only one side shifts every later read, so values are read from the wrong slots.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.typeName);
        dest.writeInt(this.classBreakType);
        dest.writeInt(this.targetId);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.shareDescription);
        dest.writeString(this.shortUrl);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.viewCount);
        dest.writeLong(this.publishTime);
        dest.writeLong(this.dbCreateTime);
        dest.writeLong(this.dbUpdateTime);
        // isVote is written as a byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.isVote ? (byte) 1 : (byte) 0);
        dest.writeString(this.commentId);
        dest.writeString(this.commentBoard);
        dest.writeInt(this.maxSelect);
        dest.writeInt(this.minSelect);
        dest.writeString(this.showPicUrl);
    }

    protected BreakInfo(Parcel in) {
        this.id = in.readInt();
        this.type = in.readInt();
        this.typeName = in.readString();
        this.classBreakType = in.readInt();
        this.targetId = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.shareDescription = in.readString();
        this.shortUrl = in.readString();
        this.imageUrl = in.readString();
        this.viewCount = in.readInt();
        this.publishTime = in.readLong();
        this.dbCreateTime = in.readLong();
        this.dbUpdateTime = in.readLong();
        this.isVote = in.readByte() != 0;
        this.commentId = in.readString();
        this.commentBoard = in.readString();
        this.maxSelect = in.readInt();
        this.minSelect = in.readInt();
        this.showPicUrl = in.readString();
    }

    /**
     * Parcel uses this to create instances when reading; newArray only allocates an empty array of
     * the requested size.
     */
    public static final Creator<BreakInfo> CREATOR = new Creator<BreakInfo>() {
        @Override
        public BreakInfo createFromParcel(Parcel source) {
            return new BreakInfo(source);
        }

        @Override
        public BreakInfo[] newArray(int size) {
            return new BreakInfo[size];
        }
    };
}
