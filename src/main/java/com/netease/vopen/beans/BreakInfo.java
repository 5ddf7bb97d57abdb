/*
 * Holds one record of ids, type, texts, links, counts, times, a vote flag, comment ids and the
 * maxSelect/minSelect values, and copies it through an Android Parcel. writeToParcel and the
 * protected Parcel constructor handle all twenty fields in one fixed order, and CREATOR uses that
 * constructor to rebuild instances. The public no-argument constructor leaves every field at its
 * default for callers that fill the fields directly.
 */
package com.netease.vopen.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class BreakInfo implements Parcelable {

    public int id;          /** 打点ID */
    public int type;        /** 打点类型：见BreakType类定义 */
    public String typeName; /** 打点类型名称 */
    public int classBreakType;      /** 打点类型：课程内打点 */
    public int targetId;    /** 投票ID */
    public String title;    /** 打点标题 */
    public String description;      /** 打点描述 */
    public String shareDescription; /** 供分享使用的描述 */
    public String shortUrl;         /** 打点链接：短链 */
    public String imageUrl;         /** 打点图片 */
    public int viewCount;   /** 打点显示次数 */
    public long publishTime;/** 打点发布时间 */
    public long dbCreateTime;/** 插入DB的时间 */
    public long dbUpdateTime;/** DB修改时间 */
    public boolean isVote;          /** 是否是投票 */
    public String commentId;        /** 评论id */
    public String commentBoard;     /** 评论Board */
    public int maxSelect;
    public int minSelect;
    public String showPicUrl;

    public BreakInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: the constructor below reads the same types in the same
        // sequence, so a field added, removed or moved on one side only shifts every later read.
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
        // isVote is stored as a single byte, 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        dest.writeByte(this.isVote ? (byte) 1 : (byte) 0);
        dest.writeString(this.commentId);
        dest.writeString(this.commentBoard);
        dest.writeInt(this.maxSelect);
        dest.writeInt(this.minSelect);
        dest.writeString(this.showPicUrl);
    }

    /**
     * Rebuilds an instance by reading exactly what writeToParcel wrote; strings that were written
     * as null come back as null.
     */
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
