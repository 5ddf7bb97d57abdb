/*
 * Represents one open-course content item, including live course status, and can be stored,
 * compared and passed through Parcel or Java serialization. Identity is the combination of id,
 * plid and rid: equals compares all three, and hashCode returns a constant, so equal items always
 * share a hash. Collected state combines the userStore flag with a lookup through DbUtils. The
 * Parcel constructor and writeToParcel list the same fields in the same order and must be changed
 * together.
 */
package com.netease.vopen.beans;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.netease.vopen.db.DbUtils;

import java.io.Serializable;

/**
 * 公开课Bean
 *
 */

public class ContentInfo implements Parcelable, Serializable {
    public static final int STORE_NO = 0;
    public static final int STORE_YES = 1;

    // 0 未开始 1 直播中 2 已结束 3 回顾中
    public static final int LIVE_STATUS_NOT_START = 0;
    public static final int LIVE_STATUS_BEING_LIVE = 1;
    public static final int LIVE_STATUS_FINISHED = 2;
    public static final int LIVE_STATUS_REVIEW = 3;

    public int id;
    public int weight;
    public String rid;
    public int rtype;
    public String showPicUrl;

    // 直播课程 :0 未开始 1 直播中 2 已结束 3 回顾中
    public int liveStatus;
    // 开课时间
    public long startTime;

    /** plid */
    public String plid;
    /** title */
    public String title;
    /** description */
    public String description;
    /** picUrl */
    public String picUrl;
    /** 课程type */
    public String courseType;
    /** pageUrl */
    public String pageUrl;
    /** quantity */
    public String quantity;
    public int viewcount;
    public int playcount;
    /** 总评论数 */
    public int commentCount;
    public String tags;
    public long publishTime;
    public long dbUpdateTime;
    public long dbCreateTime;
    /** 是否收藏 */
    public int userStore;
    public String tagBgColor;
    public int updatedPlaycount;
    public String source;
    public String flag;

    /** 微博昵称 **/
    public String weiboName;
    /** 微博地址 **/
    public String weiboUrl;

    /** 返回true表示已经收藏过 */
    public boolean isStore(Context context) {
        // When userStore equals STORE_YES the check short-circuits, so DbUtils.isCollected is
        // called only otherwise. Any other userStore value, including 0, defers to that lookup
        // with rid and the given context.
        if (userStore == STORE_YES || DbUtils.isCollected(context, rid)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) returns false; an instance of a
        // ContentInfo subclass can compare equal to a plain instance.
        if (!(o instanceof ContentInfo)) {
            return false;
        }

        ContentInfo info = (ContentInfo) o;
        // Equal only when id, plid and rid all match. A null plid or rid matches only null.
        if (info.id == this.id && TextUtils.equals(info.plid, this.plid)
                && TextUtils.equals(info.rid, this.rid)) {
            return true;
        }

        return false;
    }

    /**
     * Every instance hashes to 0, which keeps equal objects at equal hashes; hashed collections
     * tell items apart only through equals.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Reads fields in the order writeToParcel writes them, with strings and ints interleaved.
     * Reordering either side shifts every later value; swapping rid and rtype, for example, would
     * read an int from string data.
     */
    protected ContentInfo(Parcel in) {
        id = in.readInt();
        rid = in.readString();
        rtype = in.readInt();
        plid = in.readString();
        title = in.readString();
        description = in.readString();
        picUrl = in.readString();
        showPicUrl = in.readString();
        courseType = in.readString();
        pageUrl = in.readString();
        quantity = in.readString();
        weight = in.readInt();
        viewcount = in.readInt();
        playcount = in.readInt();
        tags = in.readString();
        publishTime = in.readLong();
        dbUpdateTime = in.readLong();
        dbCreateTime = in.readLong();
        userStore = in.readInt();
        tagBgColor = in.readString();
        updatedPlaycount = in.readInt();
        source = in.readString();
        flag = in.readString();
        weiboName = in.readString();
        weiboUrl = in.readString();
        liveStatus = in.readInt();
        startTime = in.readLong();
    }

    public ContentInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Appends liveStatus and startTime after the other fields. A new field must go at the same
     * spot here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(rid);
        dest.writeInt(rtype);
        dest.writeString(plid);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(picUrl);
        dest.writeString(showPicUrl);
        dest.writeString(courseType);
        dest.writeString(pageUrl);
        dest.writeString(quantity);
        dest.writeInt(weight);
        dest.writeInt(viewcount);
        dest.writeInt(playcount);
        dest.writeString(tags);
        dest.writeLong(publishTime);
        dest.writeLong(dbUpdateTime);
        dest.writeLong(dbCreateTime);
        dest.writeInt(userStore);
        dest.writeString(tagBgColor);
        dest.writeInt(updatedPlaycount);
        dest.writeString(source);
        dest.writeString(flag);
        dest.writeString(weiboName);
        dest.writeString(weiboUrl);
        dest.writeInt(liveStatus);
        dest.writeLong(startTime);
    }

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Creator<ContentInfo> CREATOR = new Creator<ContentInfo>() {
        @Override
        public ContentInfo createFromParcel(Parcel in) {
            return new ContentInfo(in);
        }

        @Override
        public ContentInfo[] newArray(int size) {
            return new ContentInfo[size];
        }
    };
}
