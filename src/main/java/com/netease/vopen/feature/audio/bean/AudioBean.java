/*
 * Holds one playable audio item and serves it as a Parcelable, an IMusicInfo and an IMediaBean.
 * The localFrom field decides which address playback uses. A value of 2 selects the m3u8 URL and
 * size, and every other value selects the standard-definition MP3 ones. getSource first prefers a
 * downloaded copy reported by AudioPlayerManager, and only otherwise resolves that address through
 * FreeFlowHelper. getSource and getAlbum read shared player state at call time, so the same bean
 * can give different answers over time.
 */
package com.netease.vopen.feature.audio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.awakening.music.bean.IMusicInfo;
import com.netease.awakening.music.utils.MediaIdUtil;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.beans.VideoSubTitleInfo;
import com.netease.vopen.feature.audio.AudioPlayerManager;
import com.netease.vopen.feature.pay.beans.FreeType;
import com.netease.vopen.freeflow.FreeFlowHelper;

import java.util.ArrayList;
import java.util.List;

public class AudioBean implements Parcelable, IMusicInfo, IMediaBean {

    /**
     * Every bean this creator builds is a plain AudioBean made by the parcel constructor.
     */
    public static final Parcelable.Creator<AudioBean> CREATOR = new Parcelable.Creator<AudioBean>() {
        @Override
        public AudioBean createFromParcel(Parcel in) {
            return new AudioBean(in);
        }

        @Override
        public AudioBean[] newArray(int size) {
            return new AudioBean[size];
        }
    };

    public boolean isStore;
    public SubInfo subNum;

    public long createTime;
    public String mid;
    public String pid;
    public int pNumber;
    public String title;
    public String description;
    public int duration;
    public String imageUrl;
    public int cId;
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
    public String source;
    public String sourceLogo;
    public String playId;
    public String commentId;
    public int commentCount;
    public String shareUrl;

    /**
     * Used in place of mp3SdUrl and mp3SdSize only when localFrom is 2.
     */
    public String m3u8Url;
    public long m3u8Size;

    public int subtitleType;
    /**
     * Starts as an empty list, but the parcel constructor replaces it with whatever list was read
     * from the parcel.
     */
    public List<VideoSubTitleInfo> subList = new ArrayList<>();
    public int progress = 0;                    // 播放进度
    public int localFrom = 0;                   // 来源类型，为 2 时使用 m3u8 地址
    public VideoSubTitleInfo subTxt = null;         // 字幕文本
    /**
     * isCollect, courseListKey, audioId and statePausedForVideo are never written to the parcel,
     * so a bean rebuilt from one holds 0, null and false for them.
     */
    public int isCollect;
    public String courseListKey; // 课程列表Key
    public int audioId;
    public boolean statePausedForVideo;

    public AudioBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or moving a
     * read without the matching write shifts every later field and corrupts the result.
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
        isStore = in.readByte() != 0;
        // A null subNum written by writeParcelable reads back as null; the class loader lets a
        // non-null SubInfo be found.
        subNum = in.readParcelable(SubInfo.class.getClassLoader());
        subtitleType = in.readInt();
        // createTypedArrayList returns null if writeTypedList was given a null list, so subList
        // can be null after unparcelling.
        subList =  in.createTypedArrayList(VideoSubTitleInfo.CREATOR);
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
    }

    /**
     * A new field needs a write here and a read at the same position in the parcel constructor.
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
    }

    @Override
    public int describeContents() {
        return 0;
    }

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
     * Builds a share payload whose type values depend on localFrom. For example, localFrom 0 gives
     * shareType AUDIO, type 15 and contentType 6. localFrom 2 keeps the PLAN_AUDIO share type
     * passed to the constructor and sets both type and contentType to 19.
     */
    @Override
    public ShareBean getShareBean() {
        ShareBean shareBean = new ShareBean(title, description,
                imageUrl, shareUrl, ShareType.PLAN_AUDIO);
        // 添加数据
        shareBean.plid = pid;
        shareBean.mid = mid;
        shareBean.typeId = mid;
        if (localFrom == 0) {
            shareBean.shareType = ShareType.AUDIO;
            shareBean.type = 15;
            shareBean.contentType = 6;
        } else {
            shareBean.type = 19;
            shareBean.contentType = 19;
        }
        // dataUrl is always the SD MP3 address, even when getMediaUrl would return the m3u8 one.
        shareBean.dataUrl = mp3SdUrl;
        return shareBean;
    }

    /**
     * pid must hold a decimal int, since Integer.valueOf throws NumberFormatException for null,
     * empty or non-numeric text.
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
     * Only localFrom 2 switches to the m3u8 address; 0, 1 or any other value returns mp3SdUrl, so
     * the HD, SHD and M4A URLs are never chosen here.
     */
    @Override
    public String getMediaUrl() {
        if (localFrom == 2) {
            return m3u8Url;
        } else {
            return mp3SdUrl;
        }
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public long getDuration() {
        return getDurationInt();
    }

    /**
     * Follows the same localFrom rule as getMediaUrl, so the reported size matches the chosen
     * address.
     */
    @Override
    public long getMediaSize() {
        if (localFrom == 2) {
            return m3u8Size;
        } else {
            return mp3SdSize;
        }
    }

    @Override
    public boolean isStore() {
        return isStore;
    }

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
    public void setAudioId(int id) {
        this.audioId = id;
    }

    @Override
    public long getHits() {
        return hits;
    }

    @Override
    public long getCreateTime() {
        return this.createTime;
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
     * Combines pid, mid and pNumber as text; for example, pNumber 3 is passed as "3".
     */
    @Override
    public String getMediaId() {
        return MediaIdUtil.generateMediaId(getPid(), getMid(), String.valueOf(getPNumber()));
    }

    /**
     * When the player manager reports this pid and episode number as downloaded, the local
     * download path is returned. Otherwise the address chosen by getMediaUrl is handed to
     * FreeFlowHelper to resolve.
     */
    @Override
    public String getSource() {
        //有本地就从本地
        if (AudioPlayerManager.getInstance().isDownloaded(getPid(), String.valueOf(getPNumber())))  {
            return AudioPlayerManager.getInstance().getDownloadPath(getPid(), getPNumber());
        }

        return FreeFlowHelper.getInstance().resolveSource(getMediaUrl());
    }

    @Override
    public String getArtist() {
        return "";
    }

    /**
     * Uses the title of the detail currently held by the player manager, and falls back to this
     * item's own title when no detail is set.
     */
    @Override
    public String getAlbum() {
        IDetailBean mCurrentDetail = AudioPlayerManager.getInstance().getCurrentDetail();
        if (mCurrentDetail != null) {
            return mCurrentDetail.getTitle();
        }
        return title;
    }

    @Override
    public String getGenre() {
        return "";
    }

    @Override
    public int getProtoVersion() {
        return 1;
    }

    @Override
    public String getArtUrl() {
        return getImgPath();
    }

    /**
     * Album art is the same image as the track art, which is imageUrl.
     */
    @Override
    public String getAlbumArtUrl() {
        return getArtUrl();
    }

    @Override
    public String getEncryptId() {
        return null;
    }

    @Override
    public int getLockStatus() {
        return 0;
    }

    /**
     * The alarm subclass overrides this; the base item reports the FREE value.
     */
    @Override
    public String freeType() {
        return FreeType.FREE.getValue();
    }
}
