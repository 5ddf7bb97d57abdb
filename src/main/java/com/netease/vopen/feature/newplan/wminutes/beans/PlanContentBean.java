/*
 * Holds one plan content item and moves it between components as a Parcelable or Serializable,
 * while presenting it to audio playback through IMusicInfo and IMediaBean. The getters map plan
 * and content ids onto the player's ids: getPid and getPlid return planId as text, while getMid,
 * getPNumber, getCId and getCommentId return contentId. The private plid and mid fields are read
 * only by getPlayId and getMvId. getSource prefers a cached file over the network URL. Many
 * interface methods return fixed defaults or ignore their argument.
 */
package com.netease.vopen.feature.newplan.wminutes.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.awakening.music.bean.IMusicInfo;
import com.netease.awakening.music.bean.MusicAvxBean;
import com.netease.awakening.music.utils.MediaIdUtil;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.beans.VideoSubTitleInfo;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.feature.audio.AudioCacheManager;
import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.feature.audio.beans.IMediaBean;
import com.netease.vopen.feature.audio.beans.SubInfo;
import com.netease.vopen.freeflow.FreeFlowManager;

import java.io.Serializable;
import java.util.List;

public class PlanContentBean implements Parcelable, IMusicInfo, IMediaBean, Serializable {

    public int planId;
    public int contentId;
    public String title;
    public int directoryId;
    public String directoryTitle;
    public int contentCount;

    /**
     * Duration fields; the list adapter divides studyDuration by duration to get its progress
     * percent.
     */
    public int remainDuration;
    public int studyDuration;
    public int duration;

    public int contentType;
    public String description;
    /**
     * Set by setPlid and carried through the parcel, but getPlid builds its value from planId;
     * only getPlayId returns this field.
     */
    private String plid;
    /**
     * Written by setMid and read only by getMvId; getMid builds its value from contentId.
     */
    private String mid;
    public String pageUrl;
    public String source;
    public String sourceLogo;
    public int commentCount;
    public int subtitleType;

    /**
     * May be null; the media getters below then fall back to "" or 0.
     */
    public MediaInfo mediaInfo = null;
    public List<VideoSubTitleInfo> subList = null;
    public VideoSubTitleInfo subTxt = null;
    /**
     * Carried through the parcel, but getLockStatus returns a constant instead of this field.
     */
    public int lockStatus;


    public PlanContentBean() {

    }

    @Override
    public int getPlanId() {
        return planId;
    }

    public String getCId() {
        return String.valueOf(contentId);
    }

    @Override
    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDirectoryTitle() {
        return directoryTitle;
    }

    public void setDirectoryTitle(String directoryTitle) {
        this.directoryTitle = directoryTitle;
    }

    public int getDirectoryId() {
        return directoryId;
    }

    public void setDirectoryId(int directoryId) {
        this.directoryId = directoryId;
    }

    public int getRemainDuration() {
        return remainDuration;
    }

    public void setRemainDuration(int remainDuration) {
        this.remainDuration = remainDuration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPlid() {
        return String.valueOf(planId);
    }

    public void setPlid(String plid) {
        this.plid = plid;
    }

    @Override
    public String getMid() {
        return String.valueOf(contentId);
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public int getSubtitleType() {
        return subtitleType;
    }

    public void setSubtitleType(int subtitleType) {
        this.subtitleType = subtitleType;
    }

    public int getContentCount() {
        return contentCount;
    }

    public void setContentCount(int contentCount) {
        this.contentCount = contentCount;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    @Override
    public List<VideoSubTitleInfo> getSubList() {
        return subList;
    }

    public void setSubList(List<VideoSubTitleInfo> subList) {
        this.subList = subList;
    }

    /**
     * Media details parcelled in the order imgUrl, mediaUrl, mediaSize, duration, which differs
     * from the declaration order, so the parcel constructor and writeToParcel must change
     * together.
     */
    public static class MediaInfo implements Parcelable, Serializable {
        public String imgUrl;
        public int duration;
        public String mediaUrl;
        public int mediaSize;

        public MediaInfo(){

        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public void setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
        }

        public int getMediaSize() {
            return mediaSize;
        }

        public void setMediaSize(int mediaSize) {
            this.mediaSize = mediaSize;
        }


        /**
         * Read order must match writeToParcel, because a Parcel carries no field names.
         */
        protected MediaInfo(Parcel in) {
            imgUrl = in.readString();
            mediaUrl = in.readString();
            mediaSize = in.readInt();
            duration = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imgUrl);
            dest.writeString(mediaUrl);
            dest.writeInt(mediaSize);
            dest.writeInt(duration);
        }

        static public final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
            @Override
            public MediaInfo createFromParcel(Parcel in) {
                return new MediaInfo(in);
            }

            @Override
            public MediaInfo[] newArray(int size) {
                return new MediaInfo[size];
            }
        };
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field names, so
     * adding or moving one field on only one side shifts every field after it.
     */
    protected PlanContentBean(Parcel in) {
        planId = in.readInt();
        contentId = in.readInt();
        title = in.readString();
        directoryId = in.readInt();
        directoryTitle = in.readString();
        contentCount = in.readInt();
        remainDuration = in.readInt();
        studyDuration = in.readInt();
        duration = in.readInt();
        contentType = in.readInt();
        description = in.readString();
        plid = in.readString();
        mid = in.readString();
        pageUrl = in.readString();
        source = in.readString();
        sourceLogo = in.readString();
        commentCount = in.readInt();
        subtitleType = in.readInt();
        // writeParcelable accepts null and readParcelable returns null for it, so a missing
        // mediaInfo survives the round trip.
        mediaInfo = in.readParcelable(MediaInfo.class.getClassLoader());
        // Pairs with writeTypedList; a null list is written as a -1 length and comes back as null.
        subList = in.createTypedArrayList(VideoSubTitleInfo.CREATOR);
        subTxt = in.readParcelable(VideoSubTitleInfo.class.getClassLoader());
        lockStatus = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(planId);
        dest.writeInt(contentId);
        dest.writeString(title);
        dest.writeInt(directoryId);
        dest.writeString(directoryTitle);
        dest.writeInt(contentCount);
        dest.writeInt(remainDuration);
        dest.writeInt(studyDuration);
        dest.writeInt(duration);
        dest.writeInt(contentType);
        dest.writeString(description);
        dest.writeString(plid);
        dest.writeString(mid);
        dest.writeString(pageUrl);
        dest.writeString(source);
        dest.writeString(sourceLogo);
        dest.writeInt(commentCount);
        dest.writeInt(subtitleType);
        dest.writeParcelable(mediaInfo,flags);
        dest.writeTypedList(subList);
        dest.writeParcelable(subTxt,flags);
        dest.writeInt(lockStatus);
    }

    /**
     * Parcelable requires a public static field named CREATOR to rebuild instances.
     */
    static public final Creator<PlanContentBean> CREATOR = new Creator<PlanContentBean>() {
        @Override
        public PlanContentBean createFromParcel(Parcel in) {
            return new PlanContentBean(in);
        }

        @Override
        public PlanContentBean[] newArray(int size) {
            return new PlanContentBean[size];
        }
    };

    /**
     * The content id; the list adapter uses it as the key for download info and for registered
     * holders.
     */
    @Override
    public int getPNumber() {
        return contentId;
    }

    @Override
    public String getPid() {
        return String.valueOf(planId);
    }

    /**
     * Returns "" when no media info is attached.
     */
    @Override
    public String getImgPath() {
        if (mediaInfo == null) {
            return "";
        } else {
            return mediaInfo.getImgUrl();
        }
    }

    @Override
    public int getDurationInt() {
        return duration;
    }

    @Override
    public VideoSubTitleInfo getSubTxt() {
        return subTxt;
    }

    @Override
    public String getMediaUrl() {
        if (mediaInfo == null) {
            return "";
        } else {
            return mediaInfo.getMediaUrl();
        }
    }

    /**
     * Widens the int size to long, or returns 0 when no media info is attached.
     */
    @Override
    public long getMediaSize() {
        if (mediaInfo == null) {
            return 0;
        } else {
            return mediaInfo.getMediaSize();
        }
    }

    @Override
    public String getPlayId() {
        return plid;
    }

    @Override
    public String getMvId() {
        return mid;
    }

    /**
     * Builds share data from the title, description, image and page URL. plid comes from planId,
     * and mid and typeId both come from contentId. The numeric type fields are fixed values.
     */
    @Override
    public ShareBean getShareBean() {
        ShareBean shareBean = new ShareBean(title, description, getImgPath(), pageUrl, ShareType.PLAN_AUDIO);

        shareBean.plid = getPlid();
        shareBean.mid = getMid();
        shareBean.typeId = getMid();
        shareBean.type = 19;
        shareBean.contentType = 123;
        shareBean.dataUrl = getMediaUrl();

        return shareBean;
    }

    @Override
    public String getCommentId() {
        return String.valueOf(contentId);
    }

    @Override
    public int getCommentCount() {
        return commentCount;
    }

    /**
     * mid and pNumber both derive from contentId, so two of the three parts are the same number.
     */
    @Override
    public String getMediaId() {
        return MediaIdUtil.generateMediaId(getPid(), getMid(), String.valueOf(getPNumber()));
    }

    /**
     * Always returns 1 and ignores the lockStatus field.
     */
    @Override
    public int getLockStatus() {
        return 1;
    }

    /**
     * Returns the cached file path when AudioCacheManager reports this plan and content as cached.
     * Otherwise it returns the media URL passed through FreeFlowManager, which receives "" when
     * there is no media info.
     */
    @Override
    public String getSource() {

        if(AudioCacheManager.getInstance().isCached(getPid(),String.valueOf(getPNumber()))){
            return AudioCacheManager.getInstance().getCachePath(getPid(),getPNumber());
        }else{
            return FreeFlowManager.getInstance().getFreeFlowUrl(getMediaUrl());
        }
    }

    @Override
    public int getLocalFrom() {
        return 3;
    }

    @Override
    public String freeType() {
        return "plan";
    }

    /**
     * From here through getEncryptType, the setters discard their argument and the getters return
     * fixed defaults: null, 0 or false.
     */
    @Override
    public String getAudioCourseListKey() {
        return null;
    }

    @Override
    public void setAudioCourserListKey(String audioCourseListKey) {

    }

    @Override
    public void setAudioCollect(int isAudioCollect) {

    }

    @Override
    public int isAudioCollect() {
        return 0;
    }

    @Override
    public void setStore(boolean isStore) {

    }

    @Override
    public boolean isStore() {
        return false;
    }

    @Override
    public int getAudioId() {
        return 0;
    }

    @Override
    public void setAudioId(int audioId) {

    }

    @Override
    public long getHits() {
        return 0;
    }

    @Override
    public long getCreateTime() {
        return 0;
    }

    @Override
    public int getProtoVersion() {
        return 0;
    }

    @Override
    public SubInfo getSum() {
        return null;
    }

    @Override
    public String getEncryptId() {
        return null;
    }

    @Override
    public String getEncryptType() {
        return null;
    }

    @Override
    public String getArtUrl() {
        return getImgPath();
    }

    /**
     * Uses the title of AudioCacheManager's current detail bean when there is one, otherwise this
     * item's own title.
     */
    @Override
    public String getAlbum() {
        IDetailBean playingDetailBean = AudioCacheManager.getInstance().getDetailBean();
        return playingDetailBean != null ? playingDetailBean.getTitle() : title;
    }

    @Override
    public String getArtist() {
        return "";
    }

    @Override
    public String getGenre() {
        return "";
    }

    @Override
    public String getAlbumArtUrl() {
        return getArtUrl();
    }

    @Override
    public MusicAvxBean getMusicAvxBean() {
        return null;
    }

    @Override
    public void setMusicAvxBean(MusicAvxBean avxBean) {

    }

    /**
     * The same value as getDurationInt, widened to long; MediaInfo's own duration is not used
     * here.
     */
    @Override
    public long getDuration() {
        return getDurationInt();
    }

}
