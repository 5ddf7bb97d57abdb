/*
 * Holds a user's extra profile data, such as name, avatar, level, medal and honor mark, and can be
 * passed on as Parcelable or Serializable. The Parcel constructor reads back every field that
 * writeToParcel writes, in the same order. String fields start as empty strings, but a parceled
 * copy can still hold null if null was written.
 */
package com.netease.vopen.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserExtInfo implements Parcelable, Serializable {
    public String encUserId = "";
    public String name = "";
    public String userId = "";
    public String avatar = "";
    public String photoFrame = "";
    public int emoji;

    /**
     * 用户等级
     */
    public int currentLevel;
    public String currentLevelImg = "";
    /**
     * 用户等级小图
     */
    public String currentLevelImgMini = "";

    /**
     * 用户勋章
     */
    public long medalId;
    public String medalImg = "";
    public String medalName = "";

    /**
     * 用户荣誉标识图片地址
     */
    public String honor = "";
    public int honorPos;

    public UserExtInfo() {
    }

    /**
     * The read order puts userId before name, which is not the order the fields are declared in.
     * Parcel order only has to match writeToParcel, not the declarations.
     */
    protected UserExtInfo(Parcel in) {
        this.encUserId = in.readString();
        this.userId = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.photoFrame = in.readString();
        this.emoji = in.readInt();
        this.currentLevel = in.readInt();
        this.currentLevelImg = in.readString();
        this.currentLevelImgMini = in.readString();
        // medalId is a long and must be read with readLong; reading it as an int would shift every
        // field after it.
        this.medalId = in.readLong();
        this.medalImg = in.readString();
        this.medalName = in.readString();
        this.honor = in.readString();
        this.honorPos = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fourteen values are written here, and each must keep the same position and type as its read
     * in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.encUserId);
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.photoFrame);
        dest.writeInt(this.emoji);
        dest.writeInt(this.currentLevel);
        dest.writeString(this.currentLevelImg);
        dest.writeString(this.currentLevelImgMini);
        dest.writeLong(this.medalId);
        dest.writeString(this.medalImg);
        dest.writeString(this.medalName);
        dest.writeString(this.honor);
        dest.writeInt(this.honorPos);
    }

    public static final Parcelable.Creator<UserExtInfo> CREATOR = new Parcelable.Creator<UserExtInfo>() {
        @Override
        public UserExtInfo createFromParcel(Parcel source) {
            return new UserExtInfo(source);
        }

        @Override
        public UserExtInfo[] newArray(int size) {
            return new UserExtInfo[size];
        }
    };
}
