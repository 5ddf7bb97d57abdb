/*
 * Turns paid course and chapter data into a playable item for the music player (IMusicInfo), the
 * video bean interface (INeVideoBean) and the EVTimeTracker timing interface, and lets it cross
 * processes as a Parcelable. Most playback values come from the first PayMediaInfo in
 * mediaInfoList. getSource decrypts that entry's URL and may route it through FreeFlowManager,
 * while getEncryptId, getType and getArtUrl read its other fields. equals and hashCode both rest
 * on chapterId, pid, mid and hasBuyed. writeToParcel and the Parcel constructor must write and
 * read fields in the same order.
 */
package com.netease.vopen.feature.pay.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.netease.awakening.music.bean.IMusicInfo;
import com.netease.awakening.music.bean.MusicAvxBean;
import com.netease.awakening.music.utils.MediaIdUtil;
import com.netease.vopen.core.log.PlayerLog;
import com.netease.vopen.core.log.StudyTimeLog;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.freeflow.FreeFlowManager;
import com.netease.vopen.player.ne.bean.INeVideoBean;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.crypto.TokenEncryptor;
import com.netease.vopen.util.galaxy.EVTimeTracker;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 付费音媒体实体类
 */
public class PayMusicInfo implements Parcelable, IMusicInfo, INeVideoBean, EVTimeTracker {

    private static final String TAG = "PayMusicInfo";

    /**
     * Tracking beans carried with the item; both travel as the last two entries of the parcel.
     */
    public GalaxyBean mVideoVvxBean;
    public MusicAvxBean mMusicAvxBean;

    /**
     * 本地列表中的位置
     */
    public int localIndex;
    /**
     * 直播课是否锁定
     */
    public int isLockNew;
    /**
     * 直播课内容类型
     */
    public String typeInfo;
    /**
     * 课程标题
     */
    public String courseTtile;
    /**
     * 解锁时间
     */
    public long unlockTimeNew;
    /**
     * 直播课开播时间
     */
    public long liveStartTime;
    /**
     * 直播课状态
     */
    public int liveStatus;
    /**
     * 刷新时间
     */
    public long refreshTime;
    private int audioFlag;
    /**
     * Stored as a long and returned by getDuration; it is separate from the int duration inside
     * each PayMediaInfo.
     */
    private long duration;
    /**
     * 试学时长
     */
    private int freeDuration;
    private int id;
    /**
     * pid and mid, together with courseId, build the default media id, and together with chapterId
     * and hasBuyed they decide equality.
     */
    private String pid;
    private String mid;
    /**
     * 内容类型，1 为音频
     */
    private int contentType;
    private int courseId;
    private int chapterId;
    private int number;
    private String title;
    private String imageSquareUrl;
    private String imageHorizontalUrl;
    private String imageVerticalUrl;
    private String lectureNoteUrl;
    /**
     * 是否允许预览
     */
    private int previewAllowed;
    private int scheduleAllowed;
    private String scheduleTime;
    private int status;
    private int viewCount;
    private long publishTime;
    private long dbCreateTime;
    private String description;
    private String shareUrl;
    private String chapterTitle;
    private int studyDuration;
    private List<PayMediaInfo> mediaInfoList;
    /**
     * Part of equals and hashCode, so changing it on an item already held in a HashSet or HashMap
     * leaves the item filed under its old hash. It is not written to the parcel, so it comes back
     * false.
     */
    private boolean hasBuyed;

    /**
     * Explicit media id; within this class only the Parcel constructor assigns it, otherwise
     * getMediaId builds one.
     */
    private String mediaId;

    public long evBeginTime;

    public PayMusicInfo() {

    }

    public void setHasBuyed(boolean hasBuyed) {
        this.hasBuyed = hasBuyed;
    }

    public boolean hasBuyed() {
        return hasBuyed;
    }

    public int getPreviewType() {
        return previewType;
    }

    private int previewType;

    /**
     * The trial study length is kept in freeDuration; the accessor names differ from the field
     * name.
     */
    public int getTryStudyTime() {
        return freeDuration;
    }

    public void setTryStudyTime(int freeDuration) {
        this.freeDuration = freeDuration;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String  getPid() {
        return pid;
    }

    public void setPid(String  pid) {
        this.pid = pid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    /**
     * contentType decides how getSource rewrites the URL: 1 selects the free-flow audio URL, any
     * other value the video CDN URL.
     */
    public int getContentType() {
        return contentType;
    }

    @Deprecated
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageSquareUrl() {
        return imageSquareUrl;
    }

    public void setImageSquareUrl(String imageSquareUrl) {
        this.imageSquareUrl = imageSquareUrl;
    }

    public String getImageHorizontalUrl() {
        // Falls back to the square image when the horizontal one is null or "". For example,
        // horizontal "" and square "s.jpg" give "s.jpg".
        if (TextUtils.isEmpty(imageHorizontalUrl)) {
            return imageSquareUrl;
        } else {
            return imageHorizontalUrl;
        }
    }

    public void setImageHorizontalUrl(String imageHorizontalUrl) {
        this.imageHorizontalUrl = imageHorizontalUrl;
    }

    public String getImageVerticalUrl() {
        return imageVerticalUrl;
    }

    public void setImageVerticalUrl(String imageVerticalUrl) {
        this.imageVerticalUrl = imageVerticalUrl;
    }

    public String getLectureNoteUrl() {
        return lectureNoteUrl;
    }

    public void setLectureNoteUrl(String lectureNoteUrl) {
        this.lectureNoteUrl = lectureNoteUrl;
    }

    public int getPreviewAllowed() {
        return previewAllowed;
    }

    public void setPreviewAllowed(int previewAllowed) {
        this.previewAllowed = previewAllowed;
    }

    public int getScheduleAllowed() {
        return scheduleAllowed;
    }

    public void setScheduleAllowed(int scheduleAllowed) {
        this.scheduleAllowed = scheduleAllowed;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public long getDbCreateTime() {
        return dbCreateTime;
    }

    public void setDbCreateTime(long dbCreateTime) {
        this.dbCreateTime = dbCreateTime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public int getStudyDuration() {
        return studyDuration;
    }

    public void setStudyDuration(int studyDuration) {
        this.studyDuration = studyDuration;
    }

    /**
     * The list is stored exactly as given, and the playback getters read only element 0.
     */
    public List<PayMediaInfo> getMediaInfoList() {
        return mediaInfoList;
    }

    public void setMediaInfoList(List<PayMediaInfo> mediaInfoList) {
        this.mediaInfoList = mediaInfoList;
    }

    public int getAudioFlag() {
        return audioFlag;
    }

    public void setAudioFlag(int audioFlag) {
        this.audioFlag = audioFlag;
    }

    @Override
    public String getMediaId() {
        // A stored id, including one restored from a parcel, wins over the generated one.
        if (mediaId != null) {
            return mediaId;
        }
        // courseId is turned into text by string concatenation, so courseId 42 becomes "42" before
        // being combined with mid and pid.
        return MediaIdUtil.generateMediaId(getCourseId() + "", getMid(), getPid());
    }

    @Override
    public String getEncryptType() {
        // Reports the type of the first media entry, the same value getType reads.
        if (!CollectionUtils2.isEmpty(mediaInfoList)) {
            return mediaInfoList.get(0).getType();
        }
        return "";
    }

    @Override
    public String getSource() {
        UiLog.logInfo(TAG, "---getSource---");
        StudyTimeLog.logDebug(TAG, "---getSource---");
        PlayerLog.logDebug(TAG, "---getSource---");
        // A null or empty media list yields "" before any decryption is tried.
        if (mediaInfoList == null || mediaInfoList.size() == 0) {
            return "";
        }
        // url is assigned before the try block, so if decrypt throws, the raw encrypted URL is
        // returned. That URL may be the mediaUrl fallback from PayMediaInfo.getEncryptUrl.
        String url = mediaInfoList.get(0).getEncryptUrl();
        try {
            url = TokenEncryptor.decrypt(mediaInfoList.get(0).getEncryptUrl(), "YOUR_MEDIA_URL_KEY");
            // The free-flow rewrite runs only when decryption produced a non-empty URL and the
            // first media entry has no encrypt id (null or "").
            if (!TextUtils.isEmpty(url) && TextUtils.isEmpty(getEncryptId())) {
                if (contentType == 1) {
                    url = FreeFlowManager.getInstance().getFreeFlowUrl(url);
                } else {
                    url = FreeFlowManager.getInstance().getFCVideoCDN(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UiLog.logInfo(TAG, "url: " + url);
        StudyTimeLog.logDebug(TAG, "url: " + url);
        PlayerLog.logDebug(TAG, "url: " + url);
        return url;
    }

    @Override
    public String getArtUrl() {
        // Returns "" when there is no media, even if imageHorizontalUrl is set.
        if (mediaInfoList == null || mediaInfoList.size() == 0) {
            return "";
        }

        // Unlike getImageHorizontalUrl, the fallback is the first media's image, not the square
        // image. For example, horizontal "" and a media image "a.jpg" give "a.jpg".
        return TextUtils.isEmpty(imageHorizontalUrl) ? mediaInfoList.get(0).getImgUrl() : imageHorizontalUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getAlbum() {
        // The album shown by the player is the course title field.
        return courseTtile;
    }

    @Override
    public String getAlbumArtUrl() {
        // Uses the same image as the track art, so it returns "" when there is no media.
        return getArtUrl();
    }

    @Override
    public String getArtist() {
        // The player gets fixed empty strings for artist and genre.
        return "";
    }

    @Override
    public String getGenre() {
        return "";
    }

    @Override
    public String freeType() {
        // Marks every item of this class as paid content for the player.
        return FreeType.PAY.getValue();
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String getEncryptId() {
        // Returns "" for a null or empty list; otherwise it returns the first entry's id, which
        // may itself be null.
        if (mediaInfoList == null || mediaInfoList.size() == 0) {
            return "";
        }
        try {
            return mediaInfoList.get(0).getEncryptId();
        } catch (Exception e) {
            e.printStackTrace();
            return mediaInfoList.get(0).getEncryptId();
        }
    }

    @Override
    public String getType() {
        if (mediaInfoList == null || mediaInfoList.size() == 0) {
            return "";
        }
        // Returns "" when there is no media; otherwise it returns the first entry's type.
        try {
            return mediaInfoList.get(0).getType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public MusicAvxBean getMusicAvxBean() {
        return mMusicAvxBean;
    }

    @Override
    public void setMusicAvxBean(MusicAvxBean avxBean) {
        mMusicAvxBean = avxBean;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof PayMusicInfo)) {
            return false;
        }
        PayMusicInfo sub = (PayMusicInfo) o;
        boolean ret = false;
        try {
            // A null pid or mid on this object throws inside the try and is caught, so ret stays
            // false. A null on the other side only makes that comparison false.
            ret = this.chapterId == sub.chapterId && pid.equals(sub.getPid()) && mid.equals(sub.getMid()) && hasBuyed == sub.hasBuyed;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return ret;

    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares, with null strings counted as 0. For
        // example, chapterId 5, null pid, null mid and hasBuyed true give ((5·31+0)·31+0)·31+1 =
        // 148956.
        int result = chapterId;
        result = 31 * result + (pid != null ? pid.hashCode() : 0);
        result = 31 * result + (mid != null ? mid.hashCode() : 0);
        result = 31 * result + (hasBuyed ? 1 : 0);
        return result;
    }

    /*-----------以下为序列化代码-----------*/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every value written here must be read back at the same position in the Parcel
        // constructor. Fields not written (hasBuyed, audioFlag, freeDuration, previewType,
        // localIndex, the live-course fields, refreshTime, evBeginTime) come back with default
        // values.
        dest.writeInt(this.id);
        dest.writeString(this.pid);
        dest.writeString(this.mid);
        dest.writeInt(this.contentType);
        dest.writeInt(this.courseId);
        dest.writeInt(this.chapterId);
        dest.writeInt(this.number);
        dest.writeString(this.title);
        dest.writeString(this.courseTtile);
        dest.writeString(this.imageSquareUrl);
        dest.writeString(this.imageHorizontalUrl);
        dest.writeString(this.imageVerticalUrl);
        dest.writeString(this.lectureNoteUrl);
        dest.writeInt(this.previewAllowed);
        dest.writeInt(this.scheduleAllowed);
        dest.writeString(this.scheduleTime);
        dest.writeInt(this.status);
        dest.writeInt(this.viewCount);
        dest.writeLong(this.publishTime);
        dest.writeLong(this.dbCreateTime);
        dest.writeString(this.description);
        dest.writeString(this.shareUrl);
        dest.writeString(this.chapterTitle);
        dest.writeLong(this.duration);
        dest.writeInt(this.studyDuration);
        dest.writeList(this.mediaInfoList);
        dest.writeString(this.mediaId);
        dest.writeParcelable(this.mVideoVvxBean, flags);
        dest.writeParcelable(this.mMusicAvxBean, flags);
    }

    protected PayMusicInfo(Parcel in) {
        this.id = in.readInt();
        this.pid = in.readString();
        this.mid = in.readString();
        this.contentType = in.readInt();
        this.courseId = in.readInt();
        this.chapterId = in.readInt();
        this.number = in.readInt();
        this.title = in.readString();
        this.courseTtile = in.readString();
        this.imageSquareUrl = in.readString();
        this.imageHorizontalUrl = in.readString();
        this.imageVerticalUrl = in.readString();
        this.lectureNoteUrl = in.readString();
        this.previewAllowed = in.readInt();
        this.scheduleAllowed = in.readInt();
        this.scheduleTime = in.readString();
        this.status = in.readInt();
        this.viewCount = in.readInt();
        this.publishTime = in.readLong();
        this.dbCreateTime = in.readLong();
        this.description = in.readString();
        this.shareUrl = in.readString();
        this.chapterTitle = in.readString();
        this.duration = in.readLong();
        this.studyDuration = in.readInt();
        // readList appends into an existing list, so a fresh list is created before reading.
        this.mediaInfoList = new ArrayList<>();
        in.readList(this.mediaInfoList, PayMediaInfo.class.getClassLoader());
        this.mediaId = in.readString();
        // Reads the two tracking beans with their own class loaders, mirroring the last two
        // writes.
        this.mVideoVvxBean = in.readParcelable(GalaxyBean.class.getClassLoader());
        this.mMusicAvxBean = in.readParcelable(MusicAvxBean.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild items; createFromParcel
     * delegates to the protected Parcel constructor.
     */
    public static final Creator<PayMusicInfo> CREATOR = new Creator<PayMusicInfo>() {
        @Override
        public PayMusicInfo createFromParcel(Parcel source) {
            return new PayMusicInfo(source);
        }

        @Override
        public PayMusicInfo[] newArray(int size) {
            return new PayMusicInfo[size];
        }
    };

    @Override
    public long getEVBeginTime() {
        return evBeginTime;
    }

    @Override
    public long getEVRefreshTime() {
        // The tracker accessors read and write the public refreshTime and evBeginTime fields, so
        // direct field assignment and tracker calls change the same state.
        return refreshTime;
    }

    @Override
    public void setEVBeginTime(long evBeginTime) {
        this.evBeginTime = evBeginTime;
    }

    @Override
    public void setEVRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }
}
