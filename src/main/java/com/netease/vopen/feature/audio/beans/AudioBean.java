/*
 * Holds one audio track's metadata, with URLs and sizes for several formats, and carries it across
 * Parcel by writing fields in the same fixed order the Parcel constructor reads them back. Its
 * getters serve the media, music-player and time-tracking interfaces. getSource returns a local
 * cache path when the track is cached; otherwise it passes getMediaUrl, which picks the m3u8 or
 * the mp3 SD URL from localFrom, through FreeFlowManager. Equality and hashing rest on the media
 * id built from pid, mid and pNumber, so two beans with the same three values count as the same
 * item.
 */
package com.netease.vopen.feature.audio.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.netease.awakening.music.bean.IMusicInfo;
import com.netease.awakening.music.bean.MusicAvxBean;
import com.netease.awakening.music.utils.MediaIdUtil;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.beans.VideoSubTitleInfo;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.feature.audio.AudioCacheManager;
import com.netease.vopen.feature.pay.beans.FreeType;
import com.netease.vopen.freeflow.FreeFlowManager;
import com.netease.vopen.util.galaxy.EVTimeTracker;

import java.util.ArrayList;
import java.util.List;

public class AudioBean implements Parcelable, IMusicInfo, IMediaBean, EVTimeTracker {
    public String mid;
    public String pid;
    public int pNumber;
    public String title;
    public String description;
    public int duration;
    public String imageUrl;
    public long hits;
    public long mp3SdSize;
    public long mp3HdSize;
    public long mp3ShdSize;
    public long m4aSdSize;
    public long m4aHdSize;
    public long m4aShdSize;
    public String mp3SdUrl;
    public String mp3HdUrl;
    public String mp3ShdUrl;
    public String m4aSdUrl;
    public String m4aHdUrl;
    public String m4aShdUrl;
    public String mvId;
    public String playId;
    public String commentId;
    public String shareUrl;
    public boolean isStore;
    public SubInfo subNum;
    public List<VideoSubTitleInfo> subList = new ArrayList<>();
    public int subtitleType;
    public VideoSubTitleInfo subTxt = null;
    public int progress = 0;
    /**
     * getMediaUrl and getMediaSize switch to the m3u8 fields when this is 2, and getShareBean
     * applies the audio share settings only when it is 0.
     */
    public int localFrom = 0; //是否是本地audio
    public String m3u8Url;
    public long m3u8Size;
    public int cId;
    public String source;
    public String sourceLogo;
    public int commentCount;
    /**
     * Private but parceled like the public fields; read and written only through isDefaultPlan and
     * setDefaultPlan.
     */
    private boolean isDefaultPlan;
    public MusicAvxBean mMusicAvxBean;
    public long evBeginTime;
    public long refreshTime;
    /**
     * Not written to the Parcel, so a bean rebuilt through CREATOR starts with false here.
     */
    public boolean statePausedForVideo;//标记是否因为视频的播放而倒致的音频暂停

    /**
     * audioId, isCollect and courseListKey are not written by writeToParcel or read by the Parcel
     * constructor, so after a Parcel round trip they hold 0, 0 and null.
     */
    @Deprecated
    public int audioId;
    @Deprecated
    public int isCollect;
    @Deprecated
    public String courseListKey;
    public long createTime;

    public AudioBean() {
        // An empty constructor.
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding, removing or moving a field in one
     * method without the other shifts every later read onto the wrong bytes.
     */
    protected AudioBean(Parcel in) {
        mid = in.readString();
        pid = in.readString();
        pNumber = in.readInt();
        title = in.readString();
        description = in.readString();
        duration = in.readInt();
        imageUrl = in.readString();
        hits = in.readLong();
        mp3SdSize = in.readLong();
        mp3HdSize = in.readLong();
        mp3ShdSize = in.readLong();
        m4aSdSize = in.readLong();
        m4aHdSize = in.readLong();
        m4aShdSize = in.readLong();
        mp3SdUrl = in.readString();
        mp3HdUrl = in.readString();
        mp3ShdUrl = in.readString();
        m4aSdUrl = in.readString();
        m4aHdUrl = in.readString();
        m4aShdUrl = in.readString();
        mvId = in.readString();
        playId = in.readString();
        commentId = in.readString();
        shareUrl = in.readString();
        // Booleans travel as a single byte, 1 for true and 0 for false, matching writeToParcel.
        isStore = in.readByte() != 0;
        subNum = in.readParcelable(SubInfo.class.getClassLoader());
        subtitleType = in.readInt();
        // Replaces the field's initial empty list with the list rebuilt from the Parcel.
        subList = in.createTypedArrayList(VideoSubTitleInfo.CREATOR);
        progress = in.readInt();
        localFrom = in.readInt();
        m3u8Url = in.readString();
        m3u8Size = in.readLong();
        cId = in.readInt();
        source = in.readString();
        sourceLogo = in.readString();
        commentCount = in.readInt();
        subTxt = in.readParcelable(VideoSubTitleInfo.class.getClassLoader());
        createTime = in.readLong();
        isDefaultPlan = in.readByte() != 0;
        mMusicAvxBean = in.readParcelable(MusicAvxBean.class.getClassLoader());
        evBeginTime = in.readLong();
        refreshTime = in.readLong();
    }

    /**
     * Field order here is the wire format the Parcel constructor expects, one entry per field in
     * the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mid);
        dest.writeString(pid);
        dest.writeInt(pNumber);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(duration);
        dest.writeString(imageUrl);
        dest.writeLong(hits);
        dest.writeLong(mp3SdSize);
        dest.writeLong(mp3HdSize);
        dest.writeLong(mp3ShdSize);
        dest.writeLong(m4aSdSize);
        dest.writeLong(m4aHdSize);
        dest.writeLong(m4aShdSize);
        dest.writeString(mp3SdUrl);
        dest.writeString(mp3HdUrl);
        dest.writeString(mp3ShdUrl);
        dest.writeString(m4aSdUrl);
        dest.writeString(m4aHdUrl);
        dest.writeString(m4aShdUrl);
        dest.writeString(mvId);
        dest.writeString(playId);
        dest.writeString(commentId);
        dest.writeString(shareUrl);
        dest.writeByte(isStore ? (byte) 1 : (byte) 0);
        dest.writeParcelable(subNum, flags);
        dest.writeInt(subtitleType);
        dest.writeTypedList(subList);
        dest.writeInt(progress);
        dest.writeInt(localFrom);
        dest.writeString(m3u8Url);
        dest.writeLong(m3u8Size);
        dest.writeInt(cId);
        dest.writeString(source);
        dest.writeString(sourceLogo);
        dest.writeInt(commentCount);
        dest.writeParcelable(subTxt, flags);
        dest.writeLong(createTime);
        dest.writeByte(isDefaultPlan ? (byte) 1 : (byte) 0);
        dest.writeParcelable(mMusicAvxBean, flags);
        dest.writeLong(evBeginTime);
        dest.writeLong(refreshTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild beans through the protected Parcel constructor; newArray
     * supplies typed arrays for array reads.
     */
    public static final Creator<AudioBean> CREATOR = new Creator<AudioBean>() {
        @Override
        public AudioBean createFromParcel(Parcel in) {
            return new AudioBean(in);
        }

        @Override
        public AudioBean[] newArray(int size) {
            return new AudioBean[size];
        }
    };

    @Override
    public List<VideoSubTitleInfo> getSubList() {
        return subList;
    }

    @Override
    public int getPNumber() {
        return pNumber;
    }

    @Override
    public String getPid() {
        return pid;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getImgPath() {
        return imageUrl;
    }

    @Override
    public int getDurationInt() {
        return duration;
    }

    /**
     * Builds a new ShareBean on each call. A null or empty description is replaced by a fixed
     * recommendation text. With localFrom 0 the share type becomes AUDIO with type 15 and
     * contentType 6; any other value, such as 2, keeps the PLAN_AUDIO type from the constructor
     * and uses 19 for both. dataUrl is always the mp3 SD URL, whatever localFrom is.
     */
    @Override
    public ShareBean getShareBean() {
        String title = this.title;
        String description = TextUtils.isEmpty(this.description) ? "这个音频不错，推荐给你" : this.description;
        String pic = imageUrl;
        String url = shareUrl;
        ShareBean bean = new ShareBean(title, description, pic, url, ShareType.PLAN_AUDIO);
        bean.plid = pid;
        bean.mid = mid;
        bean.typeId = mid;
        if (localFrom == 0) {
            bean.shareType = ShareType.AUDIO;
            bean.type = 15;
            bean.contentType = 6;
        } else {
            bean.type = 19;
            bean.contentType = 19;
        }
        bean.dataUrl = mp3SdUrl;
        bean.duration = duration;
        bean.communityType = 3;
        bean.showPicUrl = imageUrl;

        return bean;
    }

    /**
     * Parses pid as a decimal int, so "123" gives 123; a null or non-numeric pid throws
     * NumberFormatException.
     */
    @Override
    public int getPlanId() {
        return Integer.valueOf(pid);
    }

    @Override
    public int getContentId() {
        return cId;
    }

    @Override
    public VideoSubTitleInfo getSubTxt() {
        return subTxt;
    }

    @Override
    public String getMid() {
        return mid;
    }

    @Override
    public int getLocalFrom() {
        return localFrom;
    }

    /**
     * Only localFrom 2 selects the m3u8 URL; 0, 1 or any other value returns the mp3 SD URL.
     */
    @Override
    public String getMediaUrl() {
        if (localFrom == 2) {
            return m3u8Url;
        }
        return mp3SdUrl;
    }

    @Override
    public String getDescription(){
        return description;
    }

    /**
     * Uses the same localFrom test as getMediaUrl so the size always matches the URL returned
     * there.
     */
    @Override
    public long getMediaSize() {
        if (localFrom == 2) {
            return m3u8Size;
        }
        return mp3SdSize;
    }

    @Override
    public boolean isStore() {
        return isStore;
    }

    /**
     * These accessors read and write the deprecated in-memory fields, which do not survive
     * parceling.
     */
    @Override
    public int isAudioCollect() {
        return isCollect;
    }

    @Override
    public String getAudioCourseListKey() {
        return courseListKey;
    }

    @Override
    public void setAudioCourserListKey(String key) {
        this.courseListKey = key;
    }

    @Override
    public int getAudioId() {
        return audioId;
    }

    @Override
    public void setAudioCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    @Override
    public void setAudioId(int i) {
        this.audioId = i;
    }

    @Override
    public long getHits() {
        return hits;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public SubInfo getSum() {
        return subNum;
    }

    @Override
    public String getPlayId() {
        return playId;
    }

    @Override
    public String getMvId() {
        return mvId;
    }

    @Override
    public void setStore(boolean isStore) {
        this.isStore = isStore;
    }

    @Override
    public String getCommentId() {
        return commentId;
    }

    @Override
    public int getCommentCount() {
        return commentCount;
    }

    /**
     * The next four methods return the same constants for every instance: lock status 0, protocol
     * version 1, an empty encryption type and a null encryption id.
     */
    @Override
    public int getLockStatus() {
        return 0;
    }

    @Override
    public int getProtoVersion() {
        return 1;
    }

    @Override
    public String getEncryptType() {
        return "";
    }

    @Override
    public String getEncryptId() {
        return null;
    }

    public boolean isDefaultPlan() {
        return isDefaultPlan;
    }

    public void setDefaultPlan(boolean defaultPlan) {
        isDefaultPlan = defaultPlan;
    }

    /**
     * Combines pid, mid and pNumber as a string, so pNumber 3 is passed as "3"; equals and
     * hashCode both rely on this value.
     */
    @Override
    public String getMediaId() {
        return MediaIdUtil.generateMediaId(getPid(), getMid(), String.valueOf(getPNumber()));
    }

    /**
     * Checks the shared AudioCacheManager by pid and pNumber; on a hit the cached file path is
     * returned, otherwise the URL chosen by getMediaUrl goes through FreeFlowManager.
     */
    @Override
    public String getSource() {
        if (AudioCacheManager.getInstance()
                .isCached(getPid(), String.valueOf(getPNumber()))) {
            return AudioCacheManager.getInstance().getCachePath(getPid(), getPNumber());
        }
        return FreeFlowManager.getInstance().getFreeFlowUrl(getMediaUrl());
    }

    @Override
    public String getArtUrl() {
        return getImgPath();
    }

    /**
     * Takes the title of whatever detail bean AudioCacheManager holds at call time, and only when
     * none is held falls back to this track's own title.
     */
    @Override
    public String getAlbum() {
        IDetailBean detailBean = AudioCacheManager.getInstance().getDetailBean();
        if (detailBean != null) {
            return detailBean.getTitle();
        }
        return title;
    }

    @Override
    public String getAlbumArtUrl() {
        return getArtUrl();
    }

    /**
     * Artist and genre are always empty strings for these tracks.
     */
    @Override
    public String getArtist() {
        return "";
    }

    @Override
    public String getGenre() {
        return "";
    }

    /**
     * Subclasses override this to report another type; AlarmAudioBean returns "alarm".
     */
    @Override
    public String freeType() {
        return FreeType.FREE.getValue();
    }

    /**
     * Widens the stored int duration to long without changing its unit.
     */
    @Override
    public long getDuration() {
        return getDurationInt();
    }

    @Override
    public MusicAvxBean getMusicAvxBean() {
        return mMusicAvxBean;
    }

    @Override
    public void setMusicAvxBean(MusicAvxBean musicAvxBean) {
        this.mMusicAvxBean = musicAvxBean;
    }

    @Override
    public long getEVBeginTime() {
        return evBeginTime;
    }

    @Override
    public long getEVRefreshTime() {
        return refreshTime;
    }

    @Override
    public void setEVBeginTime(long beginTime) {
        evBeginTime = beginTime;
    }

    @Override
    public void setEVRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    /**
     * Any two AudioBeans, subclasses included, are equal when their media ids match, compared
     * null-safely by TextUtils.equals. For other types Object.equals runs, which is false here
     * because identity was already checked.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof AudioBean) {
            AudioBean bean = (AudioBean) obj;
            return TextUtils.equals(getMediaId(), bean.getMediaId());
        }
        return super.equals(obj);
    }

    /**
     * Hashes the same media id that equals compares, keeping the two consistent; a null id hashes
     * to 0.
     */
    @Override
    public int hashCode() {
        String mediaId = getMediaId();
        return mediaId == null ? 0 : mediaId.hashCode();
    }
}
