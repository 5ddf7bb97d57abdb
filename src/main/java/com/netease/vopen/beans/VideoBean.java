/*
 * Holds one video's metadata plus three clearness levels (SD, HD, SHD) of MP4 and M3U8 stream URLs
 * and sizes, each in a plain and an "Orign" variant. The bean travels between Android components
 * as a Parcelable and can be turned into Gson JSON. The private clearNessType picks which level
 * getPlayerUrl, getPlayerM3U8Url and getPlayerMp4Size read, and their isHigh flag picks the Orign
 * variant. initDefultClearness sets that level to the best one hasClearType finds an MP4 URL for.
 * The field order in writeToParcel and in the Parcel constructor must match exactly, and the
 * column field is refreshed from galaxyBean whenever getColumn or setColumn runs.
 */
package com.netease.vopen.beans;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.feature.audio.beans.IMediaBean;
import com.netease.vopen.feature.audio.beans.SubInfo;
import com.netease.vopen.feature.video.free.ClearnessType;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.text.TextUtil;

import java.util.List;

/**
 * 视频信息
 */
public class VideoBean implements Parcelable, IMediaBean {

    public String planRateStr;
    public String mid;
    public String plid;
    public String title;
    public int mLength;
    public String imgPath;
    public int pNumber;
    public String commentId;
    public String subtitle;
    public String subtitleLanguage;
    public String webUrl;// 网页地址
    public String shortWebUrl;// 短链接网页地址
    /**
     * Written as a side effect by getPlayerUrl and getPlayerM3U8Url, so it holds whichever URL was
     * picked last, and it is carried through parcels.
     */
    public String playingUrl;// 当前播放地址
    public int hits;// 观看人数

    public int isCollect;
    /**
     * Read by isIsStore; the IMediaBean isStore() below returns false regardless of this field,
     * and setStore does not write it.
     */
    public boolean isStore;

    public int iosShow;
    public int protoVersion;

    //流量大小
    public long mp4SdSize;
    public long mp4HdSize;
    public long mp4ShdSize;
    /**
     * The Orign sizes are the ones getPlayerMp4Size returns when called with isHigh true; the
     * plain ones are used when isHigh is false.
     */
    public long mp4SdSizeOrign;
    public long mp4HdSizeOrign;
    public long mp4ShdSizeOrign;
    public long m3u8SdSize;
    public long m3u8HdSize;
    public long m3u8ShdSize;
    public long m3u8SdSizeOrign;
    public long m3u8HdSizeOrign;
    public long m3u8ShdSizeOrign;

    //流量url
    public String mp4SdUrl;
    public String mp4HdUrl;
    public String mp4ShdUrl;
    /**
     * The Orign URLs are chosen by the player and download getters when isHigh is true.
     * hasClearType treats a level as present if either the plain or the Orign MP4 URL is filled.
     */
    public String mp4SdUrlOrign;
    public String mp4HdUrlOrign;
    public String mp4ShdUrlOrign;
    public String m3u8SdUrl;
    public String m3u8HdUrl;
    public String m3u8ShdUrl;
    public String m3u8SdUrlOrign;
    public String m3u8HdUrlOrign;
    public String m3u8ShdUrlOrign;

    public AdvBean advInfo;
    public String advLink;

    @Deprecated
    public int movieId;
    @Deprecated
    public String courseListKey;

    public List<VideoSubTitleInfo> subList;
    public List<AirPlayInfos> airPlayInfos;
    /**
     * Starts at SD, so the URL and size getters work before initDefultClearness runs. If it
     * becomes null (setClearNessType(null) or a parcel holding -1), every switch on it throws
     * NullPointerException.
     */
    private ClearnessType clearNessType = ClearnessType.SD;//视频的清晰度
    public boolean isDefaultPlan;
    public String column;//视频所属的栏目 兼容GalaxyBean
    public boolean useMp4Data = false;
    /**
     * When non-null, its column overrides the column field on each getColumn or setColumn call.
     */
    public GalaxyBean galaxyBean;
    /**
     * One AirPlay entry with two URLs and a level string. It has no constructor taking a Parcel:
     * createFromParcel builds an empty instance and fills it through readFromParcel. That method
     * must read the three strings in the same order writeToParcel writes them.
     */
    public static class AirPlayInfos implements Parcelable {
        public String mp4Url;
        public String m3u8Url;
        public String level;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mp4Url);
            dest.writeString(this.m3u8Url);
            dest.writeString(this.level);
        }

        public void readFromParcel(Parcel in) {
            this.mp4Url = in.readString();
            this.m3u8Url = in.readString();
            this.level = in.readString();
        }

        public static final Creator<AirPlayInfos> CREATOR = new Creator<AirPlayInfos>() {
            @Override
            public AirPlayInfos createFromParcel(Parcel source) {
                AirPlayInfos bean = new AirPlayInfos();
                bean.readFromParcel(source);
                return bean;
            }

            @Override
            public AirPlayInfos[] newArray(int size) {
                return new AirPlayInfos[size];
            }
        };
    }

    @Deprecated
    public String getCourseListKey() {
        return this.courseListKey;
    }

    @Deprecated
    public void setCourseListKey(String courseListKey) {
        this.courseListKey = courseListKey;
    }

    @Deprecated
    public int getMovieId() {
        return this.movieId;
    }

    @Deprecated
    public void setMovieId(int mid) {
        this.movieId = mid;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    /**
     * Returns the raw collect flag. The IMediaBean isAudioCollect below always returns 0 and does
     * not look at it.
     */
    public int isCollect() {
        return this.isCollect;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    /**
     * Stores into plid, the field getPid returns.
     */
    public void setPid(String plid) {
        this.plid = plid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMLength(int mLength) {
        this.mLength = mLength;
    }

    public int getMLength() {
        return mLength;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setPNumber(int pNumber) {
        this.pNumber = pNumber;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSubtitleLanguage(String subtitleLanguage) {
        this.subtitleLanguage = subtitleLanguage;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setShortWebUrl(String shortWebUrl) {
        this.shortWebUrl = shortWebUrl;
    }

    public void setIosShow(int iosShow) {
        this.iosShow = iosShow;
    }

    public void setProtoVersion(int protoVersion) {
        this.protoVersion = protoVersion;
    }

    public void setMp4SdSize(long mp4SdSize) {
        this.mp4SdSize = mp4SdSize;
    }

    public void setMp4HdSize(long mp4HdSize) {
        this.mp4HdSize = mp4HdSize;
    }

    public void setMp4ShdSize(long mp4ShdSize) {
        this.mp4ShdSize = mp4ShdSize;
    }

    public void setMp4SdSizeOrign(long mp4SdSizeOrign) {
        this.mp4SdSizeOrign = mp4SdSizeOrign;
    }

    public void setMp4HdSizeOrign(long mp4HdSizeOrign) {
        this.mp4HdSizeOrign = mp4HdSizeOrign;
    }

    public void setMp4ShdSizeOrign(long mp4ShdSizeOrign) {
        this.mp4ShdSizeOrign = mp4ShdSizeOrign;
    }

    public void setM3u8SdSize(long m3u8SdSize) {
        this.m3u8SdSize = m3u8SdSize;
    }

    public void setM3u8HdSize(long m3u8HdSize) {
        this.m3u8HdSize = m3u8HdSize;
    }

    public void setM3u8ShdSize(long m3u8ShdSize) {
        this.m3u8ShdSize = m3u8ShdSize;
    }

    public void setM3u8SdSizeOrign(long m3u8SdSizeOrign) {
        this.m3u8SdSizeOrign = m3u8SdSizeOrign;
    }

    public void setM3u8HdSizeOrign(long m3u8HdSizeOrign) {
        this.m3u8HdSizeOrign = m3u8HdSizeOrign;
    }

    public void setM3u8ShdSizeOrign(long m3u8ShdSizeOrign) {
        this.m3u8ShdSizeOrign = m3u8ShdSizeOrign;
    }

    public void setMp4SdUrl(String mp4SdUrl) {
        this.mp4SdUrl = mp4SdUrl;
    }

    public void setMp4HdUrl(String mp4HdUrl) {
        this.mp4HdUrl = mp4HdUrl;
    }

    public void setMp4ShdUrl(String mp4ShdUrl) {
        this.mp4ShdUrl = mp4ShdUrl;
    }

    public void setMp4SdUrlOrign(String mp4SdUrlOrign) {
        this.mp4SdUrlOrign = mp4SdUrlOrign;
    }

    public void setMp4HdUrlOrign(String mp4HdUrlOrign) {
        this.mp4HdUrlOrign = mp4HdUrlOrign;
    }

    public void setMp4ShdUrlOrign(String mp4ShdUrlOrign) {
        this.mp4ShdUrlOrign = mp4ShdUrlOrign;
    }

    public void setM3u8SdUrl(String m3u8SdUrl) {
        this.m3u8SdUrl = m3u8SdUrl;
    }

    public void setM3u8HdUrl(String m3u8HdUrl) {
        this.m3u8HdUrl = m3u8HdUrl;
    }

    public void setM3u8ShdUrl(String m3u8ShdUrl) {
        this.m3u8ShdUrl = m3u8ShdUrl;
    }

    public void setM3u8SdUrlOrign(String m3u8SdUrlOrign) {
        this.m3u8SdUrlOrign = m3u8SdUrlOrign;
    }

    public void setM3u8HdUrlOrign(String m3u8HdUrlOrign) {
        this.m3u8HdUrlOrign = m3u8HdUrlOrign;
    }

    public void setM3u8ShdUrlOrign(String m3u8ShdUrlOrign) {
        this.m3u8ShdUrlOrign = m3u8ShdUrlOrign;
    }

    public void setAdv(AdvBean advBean) {
        this.advInfo = advBean;
    }

    public void setAdvLink(String advLink) {
        this.advLink = advLink;
    }

    public void setIsStore(boolean isStore) {
        this.isStore = isStore;
    }

    public void setSubList(List<VideoSubTitleInfo> subList) {
        this.subList = subList;
    }

    @Override
    public String getMid() {
        return mid;
    }

    @Override
    public String getPid() {
        return plid;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Returns the same mLength value as getMLength, exposed under the IMediaBean name.
     */
    @Override
    public int getDurationInt() {
        return mLength;
    }

    @Override
    public String getImgPath() {
        return imgPath;
    }

    @Override
    public int getPNumber() {
        return pNumber;
    }

    @Override
    public String getCommentId() {
        return commentId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSubtitleLanguage() {
        return subtitleLanguage;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getShortWebUrl() {
        return shortWebUrl;
    }

    public int getIosShow() {
        return iosShow;
    }

    @Override
    public int getProtoVersion() {
        return protoVersion;
    }

    public long getMp4SdSize() {
        return mp4SdSize;
    }

    public long getMp4HdSize() {
        return mp4HdSize;
    }

    public long getMp4ShdSize() {
        return mp4ShdSize;
    }

    public long getMp4SdSizeOrign() {
        return mp4SdSizeOrign;
    }

    public long getMp4HdSizeOrign() {
        return mp4HdSizeOrign;
    }

    public long getMp4ShdSizeOrign() {
        return mp4ShdSizeOrign;
    }

    public long getM3u8SdSize() {
        return m3u8SdSize;
    }

    public long getM3u8HdSize() {
        return m3u8HdSize;
    }

    public long getM3u8ShdSize() {
        return m3u8ShdSize;
    }

    public long getM3u8SdSizeOrign() {
        return m3u8SdSizeOrign;
    }

    public long getM3u8HdSizeOrign() {
        return m3u8HdSizeOrign;
    }

    public long getM3u8ShdSizeOrign() {
        return m3u8ShdSizeOrign;
    }

    /**
     * The int hits field is widened to long here. setHits also takes an int, so values above
     * Integer.MAX_VALUE cannot be stored.
     */
    @Override
    public long getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public String getMp4SdUrl() {
        return mp4SdUrl;
    }

    public String getMp4HdUrl() {
        return mp4HdUrl;
    }

    public String getMp4ShdUrl() {
        return mp4ShdUrl;
    }


    public String getMp4SdUrlOrign() {
        return mp4SdUrlOrign;
    }


    public String getMp4HdUrlOrign() {
        return mp4HdUrlOrign;
    }


    public String getMp4ShdUrlOrign() {
        return mp4ShdUrlOrign;
    }

    public String getM3u8SdUrl() {
        return m3u8SdUrl;
    }

    public String getM3u8HdUrl() {
        return m3u8HdUrl;
    }

    public String getM3u8ShdUrl() {
        return m3u8ShdUrl;
    }

    public String getM3u8SdUrlOrign() {
        return m3u8SdUrlOrign;
    }

    public String getM3u8HdUrlOrign() {
        return m3u8HdUrlOrign;
    }

    public String getM3u8ShdUrlOrign() {
        return m3u8ShdUrlOrign;
    }

    public AdvBean getAdv() {
        return advInfo;
    }

    /**
     * Returns the advLink String typed as Object, so callers must cast or call toString to use it
     * as text.
     */
    public Object getAdvLink() {
        return advLink;
    }

    public boolean isIsStore() {
        return isStore;
    }

    @Override
    public List<VideoSubTitleInfo> getSubList() {
        return subList;
    }

    public ClearnessType getClearNessType() {
        return clearNessType;
    }

    public void setClearNessType(ClearnessType clearNessType) {
        this.clearNessType = clearNessType;
    }

    public boolean isDefaultPlan() {
        return isDefaultPlan;
    }

    public void setDefaultPlan(boolean defaultPlan) {
        isDefaultPlan = defaultPlan;
    }

    /**
     * 返回当前需要播放的地址
     */
    public String getPlayerUrl(boolean isHigh) {
        // The level comes from clearNessType, and isHigh chooses the Orign URL. For example, HD
        // with isHigh true returns mp4HdUrlOrign, and SD with isHigh false returns mp4SdUrl. The
        // default branch only runs for an enum constant other than the three handled. The result
        // may be null or empty when that field was never set.
        String url;
        switch (getClearNessType()) {
            case SD:
                url = isHigh ? getMp4SdUrlOrign() : getMp4SdUrl();
                break;
            case HD:
                url = isHigh ? getMp4HdUrlOrign() : getMp4HdUrl();
                break;
            case SHD:
                url = isHigh ? getMp4ShdUrlOrign() : getMp4ShdUrl();
                break;
            default:
                url = "";
                break;
        }
        // Records the chosen URL so playingUrl follows the latest request, including when that
        // request was for a null or empty URL.
        playingUrl = url;
        return url;
    }


    /**
     * 返回最底质量的下载链接
     */
    public String getLowPlayerMp4Url(boolean isHigh) {
        // Walks from the lowest level up and ignores clearNessType. It returns the first non-empty
        // URL among SD, then HD, and otherwise the SHD value even if that is empty. For example,
        // an empty SD and an HD of "a" returns "a". Unlike getPlayerUrl, it does not touch
        // playingUrl.
        String downloadUrl = isHigh ? getMp4SdUrlOrign() : getMp4SdUrl();
        if (!TextUtils.isEmpty(downloadUrl)) {
            return downloadUrl;
        }

        downloadUrl = isHigh ? getMp4HdUrlOrign() : getMp4HdUrl();
        if (!TextUtils.isEmpty(downloadUrl)) {
            return downloadUrl;
        }

        return isHigh ? getMp4ShdUrlOrign() : getMp4ShdUrl();
    }


    public String getPlayerM3U8Url(boolean isHigh) {
        // Mirrors getPlayerUrl but reads the M3U8 fields. It also overwrites playingUrl, so
        // calling both methods leaves whichever ran last.
        String url;
        switch (getClearNessType()) {
            case SD:
                url = isHigh ? getM3u8SdUrlOrign() : getM3u8SdUrl();
                break;
            case HD:
                url = isHigh ? getM3u8HdUrlOrign() : getM3u8HdUrl();
                break;
            case SHD:
                url = isHigh ? getM3u8ShdUrlOrign() : getM3u8ShdUrl();
                break;
            default:
                url = "";
                break;
        }
        playingUrl = url;
        return url;
    }

    public long getPlayerMp4Size(boolean isHigh) {
        // Returns the MP4 byte size for the current level, with isHigh choosing the Orign size.
        // For example, SHD with isHigh false gives mp4ShdSize. It returns 0 for an unhandled
        // level, and 0 also when the size was never filled. The M3U8 sizes are never consulted
        // here.
        long size;
        switch (getClearNessType()) {
            case SD:
                size = isHigh ? getMp4SdSizeOrign() : getMp4SdSize();
                break;
            case HD:
                size = isHigh ? getMp4HdSizeOrign() : getMp4HdSize();
                break;
            case SHD:
                size = isHigh ? getMp4ShdSizeOrign() : getMp4ShdSize();
                break;
            default:
                size = 0;
                break;
        }
        return size;
    }


    /**
     * 按照超清，高清，标清的顺序初始化默认的清晰度
     */
    public void initDefultClearness(){
        // Checks SHD first, then HD, and falls back to SD even when SD has no URL either. For
        // example, empty SHD URLs and a filled mp4HdUrlOrign yield HD. Only MP4 URLs are examined,
        // so a video with only M3U8 URLs ends up at SD.
        if(hasClearType(ClearnessType.SHD)){
            clearNessType= ClearnessType.SHD;
        }else if(hasClearType(ClearnessType.HD)){
            clearNessType= ClearnessType.HD;
        }else {
            clearNessType= ClearnessType.SD;
        }
    }

    public String getClearnessName(Context context) {
        // Every switch branch reassigns textId, so this initial value only matters if the switch
        // is later changed. Unknown levels show the SD string.
        int textId = R.string.clearness_sd;
        switch (getClearNessType()) {
            case HD:
                textId = R.string.clearness_hd;
                break;
            case SHD:
                textId = R.string.clearness_shd;
                break;
            default:
                textId = R.string.clearness_sd;
                break;
        }
        return context.getString(textId);
    }


    public boolean hasClearType(ClearnessType clearNessType) {
        // Checks only the MP4 URL pair for the requested level; M3U8 fields play no part. Passing
        // a null argument throws NullPointerException from the switch.
        switch (clearNessType) {
            case SD:
                return !TextUtil.isEmpty(getMp4SdUrl()) || !TextUtil.isEmpty(getMp4SdUrlOrign());
            case HD:
                return !TextUtil.isEmpty(getMp4HdUrl()) || !TextUtil.isEmpty(getMp4HdUrlOrign());
            case SHD:
                return !TextUtil.isEmpty(getMp4ShdUrl()) || !TextUtil.isEmpty(getMp4ShdUrlOrign());
            default:
                return false;
        }
    }

    @Override
    public boolean equals(Object v) {
        // This check also rejects null, and it lets subclasses of VideoBean compare by mid as
        // well.
        if (!(v instanceof VideoBean)) {
            return false;
        }
        VideoBean videoBean = (VideoBean) v;
        // Two beans are equal when their mid values match, whatever their URLs or clearness. A
        // receiver whose mid is null is equal only to itself.
        return this == v || mid != null && mid.equals(videoBean.getMid());
    }

    /**
     * 是否有字幕功能
     */
    public boolean hasSubtitle() {
        // Decided by protoVersion alone, whether or not subList holds entries. For example,
        // version 1 gives false, while 2 or 3 gives true.
        return protoVersion >= 2;
    }

    /**
     * Rebuilds a bean through the protected Parcel constructor, which reads fields in
     * writeToParcel's order.
     */
    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };

    public VideoBean() {
    }

    /**
     * Reads every field in exactly the order writeToParcel writes it. A field added, removed or
     * moved in one method must change in the other, or all later reads land on the wrong bytes.
     */
    protected VideoBean(Parcel in) {
        this.mid = in.readString();
        this.plid = in.readString();
        this.title = in.readString();
        this.mLength = in.readInt();
        this.imgPath = in.readString();
        this.pNumber = in.readInt();
        this.commentId = in.readString();
        this.subtitle = in.readString();
        this.subtitleLanguage = in.readString();
        this.webUrl = in.readString();
        this.shortWebUrl = in.readString();
        this.playingUrl = in.readString();
        this.hits = in.readInt();
        this.iosShow = in.readInt();
        this.protoVersion = in.readInt();
        this.mp4SdSize = in.readLong();
        this.mp4HdSize = in.readLong();
        this.mp4ShdSize = in.readLong();
        this.mp4SdSizeOrign = in.readLong();
        this.mp4HdSizeOrign = in.readLong();
        this.mp4ShdSizeOrign = in.readLong();
        this.m3u8SdSize = in.readLong();
        this.m3u8HdSize = in.readLong();
        this.m3u8ShdSize = in.readLong();
        this.m3u8SdSizeOrign = in.readLong();
        this.m3u8HdSizeOrign = in.readLong();
        this.m3u8ShdSizeOrign = in.readLong();
        this.mp4SdUrl = in.readString();
        this.mp4HdUrl = in.readString();
        this.mp4ShdUrl = in.readString();
        this.mp4SdUrlOrign = in.readString();
        this.mp4HdUrlOrign = in.readString();
        this.mp4ShdUrlOrign = in.readString();
        this.m3u8SdUrl = in.readString();
        this.m3u8HdUrl = in.readString();
        this.m3u8ShdUrl = in.readString();
        this.m3u8SdUrlOrign = in.readString();
        this.m3u8HdUrlOrign = in.readString();
        this.m3u8ShdUrlOrign = in.readString();
        this.advInfo = in.readParcelable(AdvBean.class.getClassLoader());
        this.advLink = in.readString();
        // The boolean was written as one byte, 1 or 0; any non-zero byte reads back as true.
        this.isStore = in.readByte() != 0;
        this.movieId = in.readInt();
        this.isCollect = in.readInt();
        this.courseListKey = in.readString();
        // Pairs with writeTypedList. A list written as null reads back as null rather than as an
        // empty list.
        this.subList = in.createTypedArrayList(VideoSubTitleInfo.CREATOR);
        this.airPlayInfos = in.createTypedArrayList(AirPlayInfos.CREATOR);
        int tmpClearNessType = in.readInt();
        // -1 stands for a null level; any other value indexes ClearnessType.values() by ordinal.
        // Reordering the enum constants would therefore map a written value to a different level.
        // A value outside the range throws ArrayIndexOutOfBoundsException.
        this.clearNessType = tmpClearNessType == -1 ? null : ClearnessType.values()[tmpClearNessType];
        this.isDefaultPlan = in.readByte() != 0;
        this.column = in.readString();
        this.galaxyBean = in.readParcelable(GalaxyBean.class.getClassLoader());
    }

    public void setColumn(String column){
        // compatColumn runs before the assignment, so the argument is what stays in the field. The
        // next getColumn still replaces it with galaxyBean's column whenever galaxyBean is
        // non-null. For example, setColumn("x") with galaxyBean column "y" leaves "x", and then
        // getColumn returns "y".
        compatColumn();
        this.column = column;
    }
    public String getColumn() {
        // Refreshes column from galaxyBean first, so the returned value and the stored field both
        // follow galaxyBean when it is present.
        compatColumn();
        return column;
    }

    //兼容实时的栏目
    private void compatColumn(){
        // With galaxyBean null, the field keeps whatever setColumn or a parcel last put there.
        if(galaxyBean!=null){
            this.column = galaxyBean.getColumn();
        }
    }

    public GalaxyBean getBeanOuterGalaxy() {
        return galaxyBean;
    }
    public void setBeanOuterGalaxy(GalaxyBean outerGalaxyBean) {
        this.galaxyBean = outerGalaxyBean;
    }

    public ENTRYXBean toENTRYXBean(){
        // Both id and _pk come from mid, while type "2" and _pt "detail" are fixed. The column
        // goes through getColumn, so galaxyBean's column takes precedence and is also written back
        // into this bean.
        ENTRYXBean videoEntryX = new ENTRYXBean();
        videoEntryX.id = getMid();
        videoEntryX._pk = mid;
        videoEntryX.type = "2";
        videoEntryX._pt = "detail";
        videoEntryX.column = this.getColumn();
        return videoEntryX;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mid);
        dest.writeString(this.plid);
        dest.writeString(this.title);
        dest.writeInt(this.mLength);
        dest.writeString(this.imgPath);
        dest.writeInt(this.pNumber);
        dest.writeString(this.commentId);
        dest.writeString(this.subtitle);
        dest.writeString(this.subtitleLanguage);
        dest.writeString(this.webUrl);
        dest.writeString(this.shortWebUrl);
        dest.writeString(this.playingUrl);
        dest.writeInt(this.hits);
        dest.writeInt(this.iosShow);
        dest.writeInt(this.protoVersion);
        dest.writeLong(this.mp4SdSize);
        dest.writeLong(this.mp4HdSize);
        dest.writeLong(this.mp4ShdSize);
        dest.writeLong(this.mp4SdSizeOrign);
        dest.writeLong(this.mp4HdSizeOrign);
        dest.writeLong(this.mp4ShdSizeOrign);
        dest.writeLong(this.m3u8SdSize);
        dest.writeLong(this.m3u8HdSize);
        dest.writeLong(this.m3u8ShdSize);
        dest.writeLong(this.m3u8SdSizeOrign);
        dest.writeLong(this.m3u8HdSizeOrign);
        dest.writeLong(this.m3u8ShdSizeOrign);
        dest.writeString(this.mp4SdUrl);
        dest.writeString(this.mp4HdUrl);
        dest.writeString(this.mp4ShdUrl);
        dest.writeString(this.mp4SdUrlOrign);
        dest.writeString(this.mp4HdUrlOrign);
        dest.writeString(this.mp4ShdUrlOrign);
        dest.writeString(this.m3u8SdUrl);
        dest.writeString(this.m3u8HdUrl);
        dest.writeString(this.m3u8ShdUrl);
        dest.writeString(this.m3u8SdUrlOrign);
        dest.writeString(this.m3u8HdUrlOrign);
        dest.writeString(this.m3u8ShdUrlOrign);
        dest.writeParcelable(this.advInfo, flags);
        dest.writeString(this.advLink);
        dest.writeByte(this.isStore ? (byte) 1 : (byte) 0);
        dest.writeInt(this.movieId);
        dest.writeInt(this.isCollect);
        dest.writeString(this.courseListKey);
        dest.writeTypedList(this.subList);
        dest.writeTypedList(this.airPlayInfos);
        // Writing the ordinal instead of the enum keeps the slot a plain int, and -1 is the marker
        // the constructor maps back to null.
        dest.writeInt(this.clearNessType == null ? -1 : this.clearNessType.ordinal());
        dest.writeByte(this.isDefaultPlan ? (byte) 1 : (byte) 0);
        dest.writeString(this.column);
        dest.writeParcelable(this.galaxyBean, flags);
    }

    public String toJson() {
        // Starts as an empty string and stays empty if Gson throws anything. Both the Exception
        // and the Throwable catch only print the stack trace, so callers get "" instead of an
        // exception.
        String content="";
        try {
            content = GsonHolder.getGson().toJson(this);
        }catch (Exception e){
            e.printStackTrace();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return content;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * From here through getLocalFrom, each IMediaBean accessor returns a fixed null, 0 or false,
     * and each setter ignores its argument. None of them reads or writes this bean's fields.
     */
    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public int getAudioId() {
        return 0;
    }

    @Override
    public void setAudioId(int audioId) {

    }

    @Override
    public String getAudioCourseListKey() {
        return null;
    }

    @Override
    public void setAudioCourserListKey(String listKey) {

    }

    @Override
    public boolean isStore() {
        return false;
    }

    @Override
    public void setStore(boolean store) {

    }

    @Override
    public int isAudioCollect() {
        return 0;
    }

    @Override
    public void setAudioCollect(int aCollect) {

    }

    @Override
    public int getPlanId() {
        return 0;
    }

    @Override
    public int getCommentCount() {
        return 0;
    }

    @Override
    public int getContentId() {
        return 0;
    }

    @Override
    public String getMediaUrl() {
        return null;
    }

    @Override
    public long getMediaSize() {
        return 0;
    }

    @Override
    public SubInfo getSum() {
        return null;
    }

    @Override
    public String getMvId() {
        return null;
    }

    @Override
    public ShareBean getShareBean() {
        return null;
    }

    @Override
    public VideoSubTitleInfo getSubTxt() {
        return null;
    }

    @Override
    public int getLockStatus() {
        return 0;
    }

    @Override
    public long getCreateTime() {
        return 0;
    }

    @Override
    public String getPlayId() {
        return null;
    }

    @Override
    public int getLocalFrom() {
        return 0;
    }

    @Override
    public int hashCode() {
        return 0;
    }

}
