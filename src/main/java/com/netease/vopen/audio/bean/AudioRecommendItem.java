/*
 * Holds one recommended entry for the audio screens and carries it between Android components
 * through a Parcel. Code elsewhere fills and reads the public fields directly. writeToParcel and
 * the Parcel constructor must handle the fields in the same order and with the same types, because
 * Parcel data carries no field names. isStore decides stored state from the userStore flag and a
 * lookup by rid, and equality compares only id, plid and rid.
 */
package com.netease.vopen.audio.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.netease.vopen.db.DownloadDao;

public class AudioRecommendItem implements Parcelable {
    // 0：非收藏；1：收藏
    public static final int STORE_NO = 0;
    public static final int STORE_YES = 1;
    public int id;
    public String rid;
    // 1专辑2视频3h54文章5图集6音频7广告8话题9选课10投票
    public int rtype;
    public String plid;
    public String title;
    public String description;
    public String picUrl;
    // 重设List专辑的播放量
    public int updatedPlaycount;
    public String flag;
    public String source;
    public String showPicUrl;
    public String courseType;
    public String pageUrl;
    public String quantity;
    public int weight;
    public int viewcount;
    public int playcount;
    public String tags;
    public long publishTime;
    public long dbUpdateTime;
    public long dbCreateTime;
    public int userStore;// 0：非收藏；1：收藏
    public String tagBgColor;

    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_H5 = 3;
    public static final int TYPE_ARTICLE = 4;
    public static final int TYPE_ATLAS = 5;
    public static final int TYPE_AUDIO = 6;
    public static final int TYPE_AD = 7;
    public static final int TYPE_TALK = 8;
    public static final int TYPE_MARK = 9;
    public static final int TYPE_VOTE = 10;

    /**
     * Returns false when source is null. Otherwise it returns true only if the source text
     * contains that marker anywhere.
     */
    public boolean isDomesticCourse() {
        return source != null && source.contains("国内");
    }

    /**
     * The userStore flag is checked first. Only when it is not 1 is DownloadDao.isCollected asked
     * with rid, so an item with userStore 0 can still count as stored.
     */
    public boolean isStore(Context context) {
        return (userStore == 1) || DownloadDao.isCollected(context, rid);
    }

    /**
     * A constant keeps hashCode consistent with equals: any two items that compare equal share the
     * code 0, so hash-based collections still find matches.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Titles, counts and every other field are ignored, so two items with the same id, plid
        // and rid are equal even if userStore differs. Anything that is not an AudioRecommendItem,
        // including null, gives false.
        if (o instanceof AudioRecommendItem) {
            AudioRecommendItem other = (AudioRecommendItem) o;
            // plid and rid are compared null-safely, so either may be null.
            return other.id == id && TextUtils.equals(other.plid, plid) && TextUtils.equals(other.rid, rid);
        } else {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format. updatedPlaycount, source and flag are written last rather
        // than in declaration order, and the Parcel constructor reads them last in the same
        // sequence. A new field has to be appended at the same position in both places.
        dest.writeInt(this.id);
        dest.writeString(this.rid);
        dest.writeInt(this.rtype);
        dest.writeString(this.plid);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.picUrl);
        dest.writeString(this.showPicUrl);
        dest.writeString(this.courseType);
        dest.writeString(this.pageUrl);
        dest.writeString(this.quantity);
        dest.writeInt(this.weight);
        dest.writeInt(this.viewcount);
        dest.writeInt(this.playcount);
        dest.writeString(this.tags);
        dest.writeLong(this.publishTime);
        dest.writeLong(this.dbUpdateTime);
        dest.writeLong(this.dbCreateTime);
        dest.writeInt(this.userStore);
        dest.writeString(this.tagBgColor);
        dest.writeInt(this.updatedPlaycount);
        dest.writeString(this.source);
        dest.writeString(this.flag);
    }

    /**
     * Used by code that fills the public fields directly; every number starts at 0 and every
     * string at null.
     */
    public AudioRecommendItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A mismatch would not fail; it
     * would shift every later value into the wrong field.
     */
    protected AudioRecommendItem(Parcel in) {
        this.id = in.readInt();
        this.rid = in.readString();
        this.rtype = in.readInt();
        this.plid = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.picUrl = in.readString();
        this.showPicUrl = in.readString();
        this.courseType = in.readString();
        this.pageUrl = in.readString();
        this.quantity = in.readString();
        this.weight = in.readInt();
        this.viewcount = in.readInt();
        this.playcount = in.readInt();
        this.tags = in.readString();
        this.publishTime = in.readLong();
        this.dbUpdateTime = in.readLong();
        this.dbCreateTime = in.readLong();
        this.userStore = in.readInt();
        this.tagBgColor = in.readString();
        this.updatedPlaycount = in.readInt();
        this.source = in.readString();
        this.flag = in.readString();
    }

    /**
     * Android uses this to rebuild items and arrays from a Parcel; createFromParcel delegates to
     * the protected constructor.
     */
    public static final Creator<AudioRecommendItem> CREATOR = new Creator<AudioRecommendItem>() {
        @Override
        public AudioRecommendItem createFromParcel(Parcel source) {
            return new AudioRecommendItem(source);
        }

        @Override
        public AudioRecommendItem[] newArray(int size) {
            return new AudioRecommendItem[size];
        }
    };
}
