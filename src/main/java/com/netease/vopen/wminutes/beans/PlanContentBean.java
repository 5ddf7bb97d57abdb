/*
 * Carries one item of a study plan: plan and content ids, directory grouping, durations, text, an
 * optional nested MediaInfo and subtitles. It exposes these through the IMediaBean accessors used
 * for playback, comments and sharing. Getters that depend on media read through mediaInfo and fall
 * back to an empty string or zero when it is null. The object travels as a Parcel, so
 * writeToParcel and the Parcel constructor must list the fields in the same order and with the
 * same types.
 */
package com.netease.vopen.wminutes.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.vopen.feature.audio.bean.SubInfo;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.beans.VideoSubTitleInfo;
import com.netease.vopen.constant.ShareType;

import java.io.Serializable;
import java.util.List;

public class PlanContentBean implements Parcelable,IMediaBean,Serializable {

    /**
     * Unparcelling entry point; createFromParcel delegates to the protected Parcel constructor, so
     * that constructor's read order decides what comes back.
     */
    public static final Creator<PlanContentBean> CREATOR = new Creator<PlanContentBean>() {
        @Override
        public PlanContentBean createFromParcel(Parcel in) {
            return new PlanContentBean(in);
        }

        @Override
        public PlanContentBean[] newArray(int size) {
            return new PlanContentBean[size];
        }
    };

    public int planId;
    public int contentId;
    public String title;
    public int directoryId;
    public String directoryTitle;
    public int contentCount;
    public int remainDuration;
    public int studyDuration;
    public int duration;
    public int contentType;
    public String description;
    /**
     * Set only through setPlid or the parcel and read back only by getPlayId; getPlid ignores this
     * field and derives its value from planId.
     */
    private String plid;
    /**
     * Set only through setMid or the parcel and read back only by getMvId; getMid ignores this
     * field and derives its value from contentId.
     */
    private String mid;
    public String pageUrl;
    public String source;
    public String sourceLogo;
    public int commentCount;
    public int subtitleType;

    /**
     * Optional; every media getter below checks it for null before reading through it.
     */
    public MediaInfo mediaInfo = null;

    /**
     * Subtitle list and single subtitle entry; either may be null, and getSubList and getSubTxt
     * return them unchanged.
     */
    public List<VideoSubTitleInfo> subList=null;
    public VideoSubTitleInfo subTxt=null;

    public int lockStatus;

    @Override
    public int getPlanId() {
        return planId;
    }

    /**
     * Gives the same text as getMid and getCommentId, since all three stringify contentId.
     */
    public String getCId(){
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

    /**
     * Always built from planId, so a value passed to setPlid never shows up here.
     */
    public String getPlid() {
        return String.valueOf(planId);
    }

    public void setPlid(String plid) {
        this.plid = plid;
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 22 values in a fixed order: ints for ids and counters, strings for text, then
     * mediaInfo, the subtitle list and subTxt. A new field must go in at the same position in the
     * Parcel constructor, or every later read shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.planId);
        dest.writeInt(this.contentId);
        dest.writeString(this.title);
        dest.writeInt(this.directoryId);
        dest.writeString(this.directoryTitle);
        dest.writeInt(this.contentCount);
        dest.writeInt(this.remainDuration);
        dest.writeInt(this.studyDuration);
        dest.writeInt(this.duration);
        dest.writeInt(this.contentType);
        dest.writeString(this.description);
        dest.writeString(this.plid);
        dest.writeString(this.mid);
        dest.writeString(this.pageUrl);
        dest.writeString(this.source);
        dest.writeString(this.sourceLogo);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.subtitleType);
        // writeParcelable records the class with the value, so the constructor can rebuild it with
        // MediaInfo's class loader; a null mediaInfo comes back as null.
        dest.writeParcelable(this.mediaInfo, flags);
        // Pairs with createTypedArrayList in the constructor, which rebuilds the elements through
        // VideoSubTitleInfo.CREATOR rather than a stored class name.
        dest.writeTypedList(this.subList);
        dest.writeParcelable(this.subTxt, flags);
        dest.writeInt(this.lockStatus);
    }

    public PlanContentBean() {
    }

    /**
     * Mirror of writeToParcel: each read consumes the next value in the same sequence, so the two
     * must stay aligned field for field.
     */
    protected PlanContentBean(Parcel in) {
        this.planId = in.readInt();
        this.contentId = in.readInt();
        this.title = in.readString();
        this.directoryId = in.readInt();
        this.directoryTitle = in.readString();
        this.contentCount = in.readInt();
        this.remainDuration = in.readInt();
        this.studyDuration = in.readInt();
        this.duration = in.readInt();
        this.contentType = in.readInt();
        this.description = in.readString();
        this.plid = in.readString();
        this.mid = in.readString();
        this.pageUrl = in.readString();
        this.source = in.readString();
        this.sourceLogo = in.readString();
        this.commentCount = in.readInt();
        this.subtitleType = in.readInt();
        this.mediaInfo = in.readParcelable(MediaInfo.class.getClassLoader());
        this.subList = in.createTypedArrayList(VideoSubTitleInfo.CREATOR);
        this.subTxt = in.readParcelable(VideoSubTitleInfo.class.getClassLoader());
        this.lockStatus = in.readInt();
    }

    /**
     * Reports contentId as the number, the same value getContentId returns.
     */
    @Override
    public int getPNumber() {
        return contentId;
    }

    @Override
    public int getProtoVersion() {
        return 0;
    }

    @Override
    public String getPid() {
        return String.valueOf(planId);
    }

    /**
     * Returns an empty string when mediaInfo is null; otherwise whatever imgUrl holds, which may
     * itself be null.
     */
    @Override
    public String getImgPath() {
        return (mediaInfo == null) ? "" : mediaInfo.getImgUrl();
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public VideoSubTitleInfo getSubTxt() {
        return subTxt;
    }

    /**
     * Fixed value, independent of any field of this bean.
     */
    @Override
    public int getLocalFrom() {
        return 3;
    }

    @Override
    public String getMediaUrl() {
        return (mediaInfo == null) ? "" : mediaInfo.getMediaUrl();
    }

    /**
     * mediaSize is an int in MediaInfo and is widened to long here; the result is 0 when mediaInfo
     * is null.
     */
    @Override
    public long getMediaSize() {
        return (mediaInfo == null) ? 0 : mediaInfo.getMediaSize();
    }

    /**
     * Store state is not tracked here: isStore always answers false, and setStore discards its
     * argument.
     */
    @Override
    public boolean isStore() {
        return false;
    }

    @Override
    public void setStore(boolean story) {

    }

    @Override
    public String getCommentId() {
        return String.valueOf(contentId);
    }

    /**
     * Hits and creation time have no backing field and are reported as 0; getSum likewise returns
     * null.
     */
    @Override
    public long getHits() {
        return 0;
    }

    @Override
    public int getCommentCount() {
        return commentCount;
    }

    @Override
    public long getCreateTime() {
        return 0;
    }

    @Override
    public SubInfo getSum() {
        return null;
    }

    /**
     * Reads the outer duration field, not mediaInfo.duration, which is parcelled separately and
     * never consulted by these getters.
     */
    @Override
    public int getDurationInt() {
        return duration;
    }

    /**
     * Collection data is not kept for plan content: fixed defaults, setters do nothing.
     */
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
    public void setAudioCourserListKey(String audioCourseListKey) {
    }

    @Override
    public int isAudioCollect() {
        return 0;
    }

    @Override
    public void setAudioCollect(int isPlayCollect) {
    }

    /**
     * Returns the raw plid field, which can differ from getPlid; for example, with planId 12 and
     * plid never set, getPlid gives "12" while this returns null.
     */
    @Override
    public String getPlayId() {
        return plid;
    }

    @Override
    public String getMvId() {
        return mid;
    }

    @Override
    public int getLockStatus() {
        return lockStatus;
    }

    /**
     * Builds a new ShareBean on each call from title, description, the media image path and
     * pageUrl, tagged PLAN_AUDIO. It takes plid and mid from the getters derived from planId and
     * contentId, and typeId repeats the content id.
     */
    @Override
    public ShareBean getShareBean() {

        ShareBean shareBean = new ShareBean(title, description, getImgPath(), pageUrl, ShareType.PLAN_AUDIO);
        shareBean.plid = getPlid();
        shareBean.mid = getMid();
        shareBean.typeId = getMid();

        // Both type fields get the same fixed code.
        shareBean.type = 19;
        shareBean.contentType = 19;

        return shareBean;
    }

    /**
     * Nested media record holding image and media URLs, a duration and a size. It is parcelled in
     * the order imgUrl, mediaUrl, mediaSize, duration, which is not the declaration order; read
     * and write must keep that order.
     */
    public static class MediaInfo implements Parcelable, Serializable {

        public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
            @Override
            public MediaInfo createFromParcel(Parcel in) {
                return new MediaInfo(in);
            }

            @Override
            public MediaInfo[] newArray(int size) {
                return new MediaInfo[size];
            }
        };

        public String imgUrl;
        public int duration;
        public String mediaUrl;
        public int mediaSize;

        public MediaInfo() {
        }

        /**
         * Reads both strings first, then mediaSize before duration, exactly as writeToParcel wrote
         * them.
         */
        protected MediaInfo(Parcel in) {
            this.imgUrl = in.readString();
            this.mediaUrl = in.readString();
            this.mediaSize = in.readInt();
            this.duration = in.readInt();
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.imgUrl);
            dest.writeString(this.mediaUrl);
            dest.writeInt(this.mediaSize);
            dest.writeInt(this.duration);
        }
    }
}
