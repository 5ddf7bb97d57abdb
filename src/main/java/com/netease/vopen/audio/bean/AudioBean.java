/*
 * Carries one audio episode: its ids, text, per-quality mp3 and m4a URLs and sizes, comment and
 * subtitle data, and its playback state. It implements IMediaBean for the app's screens and
 * IMusicInfo for the music player, so one object serves both. Which URL and size it reports
 * depends on localFrom. It travels between components as a Parcelable whose read order mirrors the
 * write order. A few fields stay in memory only and come back at their defaults after a parcel
 * round trip.
 */
package com.netease.vopen.audio.bean;

import com.netease.vopen.feature.audio.bean.SubInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.netease.awakening.music.bean.IMusicInfo;
import com.netease.awakening.music.bean.MusicAvxBean;
import com.netease.awakening.music.utils.MediaIdUtil;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.beans.VideoSubTitleInfo;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.feature.pay.beans.FreeType;

import java.util.ArrayList;
import java.util.List;

/**
 * audio bean
 */
public class AudioBean implements Parcelable, IMediaBean, IMusicInfo {
    // 单集id
    public String mid;
    // 专辑id
    public String pid;
    // 集
    public int pNumber;
    // 标题
    public String title;
    // 描述
    public String description;
    // 时长
    public int duration;
    // 图片
    public String imageUrl;
    // 点击量
    public long hits;
    // mp3标清文件大小（B）
    public long mp3SdSize;
    // mp3高清文件大小（B）
    public long mp3HdSize;
    // mp3超清文件大小（B）
    public long mp3ShdSize;
    // M4a标清文件大小（B）
    public long m4aSdSize;
    // m4a高清文件大小（B）
    public long m4aHdSize;
    // m4a超清文件大小（B）
    public long m4aShdSize;
    // mp3 标清地址
    public String mp3SdUrl;
    // mp3 高清地址
    public String mp3HdUrl;
    // mp3 超清地址
    public String mp3ShdUrl;
    // m4a 标清地址
    public String m4aSdUrl;
    // m4a 高清地址
    public String m4aHdUrl;
    // m4a 超清地址
    public String m4aShdUrl;
    // 视频id
    public String mvId;
    // 音乐id
    public String playId;
    // 评论id
    public String commentId;
    // 分享地址
    public String shareUrl;
    // 收藏状态
    public boolean isStore;
    //专题信息
    public SubInfo subNum;
    //专题名称
    public String source;
    //字幕类型
    public int subtitleType;

    /**
     * Not parcelled, so it is false on any copy rebuilt from a Parcel.
     */
    public boolean statePausedForVideo;

    //专题图标
    public String sourceLogo;

    // 评论数
    public int commentCount;

    //当前记录播放时间
    public int progress;
    // 字幕列表
    public List<VideoSubTitleInfo> subList = new ArrayList<>();

    public int cId;


    //0 代表是线上播放 1，本地已下载的播放
    public int localFrom = 0;

    /**
     * Used in place of the mp3 size and URL only when localFrom is 2.
     */
    public long m3u8Size;
    public String m3u8Url;

    /**
     * 视频字幕
     */
    public VideoSubTitleInfo subTxt = null;
    public long createTime;

    public AudioBean() {
        super();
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
    public int getProtoVersion() {
        // Fixed at 1 for every instance.
        return 1;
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

    @Override
    public ShareBean getShareBean() {
        // The share starts from title, description, image and share URL. Online audio, localFrom
        // 0, then gets shareType AUDIO with type 15 and contentType 6. Every other localFrom value
        // gets type 19 and contentType 19 and keeps the constructor's share type.
        ShareBean share = new ShareBean(title, description, imageUrl, shareUrl, ShareType.PLAN_AUDIO);
        share.plid = pid;
        share.mid = mid;
        share.typeId = mid;
        if(localFrom == 0) {
            share.shareType = ShareType.AUDIO;
            share.type = 15;
            share.contentType = 6;
        }else{
            share.type = 19;
            share.contentType = 19;
        }
        // Always the mp3 standard-quality URL, even when getMediaUrl would return m3u8Url.
        share.dataUrl = mp3SdUrl;
        return share;
    }

    @Override
    public int getPlanId() {
        // pid must be a decimal integer: "123" gives 123, while null or text such as "abc" throws
        // NumberFormatException.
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

    @Override
    public String getMediaUrl() {
        // localFrom 2 selects m3u8Url; 0, 1 and any other value select mp3SdUrl. getSource returns
        // this too.
        return localFrom == 2 ? m3u8Url : mp3SdUrl;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public long getMediaSize() {
        // Follows the same localFrom rule as getMediaUrl, so the size always matches the URL
        // reported.
        return localFrom == 2 ? m3u8Size : mp3SdSize;
    }

    @Override
    public boolean isStore() {
        return isStore;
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
    public int getLockStatus() {
        // Always 0 for this type.
        return 0;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format. The Parcel constructor must read the same fields in
        // the same order, or every later field takes the wrong value. statePausedForVideo, the
        // three course-list fields and musicAvxBean are not written.
        dest.writeString(this.mid);
        dest.writeString(this.pid);
        dest.writeInt(this.pNumber);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeInt(this.duration);
        dest.writeString(this.imageUrl);
        dest.writeLong(this.hits);
        dest.writeLong(this.mp3SdSize);
        dest.writeLong(this.mp3HdSize);
        dest.writeLong(this.mp3ShdSize);
        dest.writeLong(this.m4aSdSize);
        dest.writeLong(this.m4aHdSize);
        dest.writeLong(this.m4aShdSize);
        dest.writeString(this.mp3SdUrl);
        dest.writeString(this.mp3HdUrl);
        dest.writeString(this.mp3ShdUrl);
        dest.writeString(this.m4aSdUrl);
        dest.writeString(this.m4aHdUrl);
        dest.writeString(this.m4aShdUrl);
        dest.writeString(this.mvId);
        dest.writeString(this.playId);
        dest.writeString(this.commentId);
        dest.writeString(this.shareUrl);
        // A boolean has no direct Parcel call, so it is stored as one byte, 1 or 0, and read back
        // as byte != 0.
        dest.writeByte(this.isStore ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.subNum, flags);
        dest.writeInt(this.subtitleType);
        // Written as a typed list so the reader can rebuild it with VideoSubTitleInfo.CREATOR
        // without class names in the stream.
        dest.writeTypedList(this.subList);
        dest.writeInt(this.progress);
        dest.writeInt(this.localFrom);
        dest.writeString(this.m3u8Url);
        dest.writeLong(this.m3u8Size);
        dest.writeInt(this.cId);
        dest.writeString(this.source);
        dest.writeString(this.sourceLogo);
        dest.writeInt(this.commentCount);
        dest.writeParcelable(this.subTxt, flags);
        dest.writeLong(this.createTime);
    }

    protected AudioBean(Parcel in) {
        this.mid = in.readString();
        this.pid = in.readString();
        this.pNumber = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.duration = in.readInt();
        this.imageUrl = in.readString();
        this.hits = in.readLong();
        this.mp3SdSize = in.readLong();
        this.mp3HdSize = in.readLong();
        this.mp3ShdSize = in.readLong();
        this.m4aSdSize = in.readLong();
        this.m4aHdSize = in.readLong();
        this.m4aShdSize = in.readLong();
        this.mp3SdUrl = in.readString();
        this.mp3HdUrl = in.readString();
        this.mp3ShdUrl = in.readString();
        this.m4aSdUrl = in.readString();
        this.m4aHdUrl = in.readString();
        this.m4aShdUrl = in.readString();
        this.mvId = in.readString();
        this.playId = in.readString();
        this.commentId = in.readString();
        this.shareUrl = in.readString();
        this.isStore = in.readByte() != 0;
        // The class loader is needed to find the SubInfo class while unparcelling.
        this.subNum = in.readParcelable(SubInfo.class.getClassLoader());
        this.subtitleType = in.readInt();
        // Replaces the empty list from the field initializer with the list that was read.
        this.subList = in.createTypedArrayList(VideoSubTitleInfo.CREATOR);
        this.progress = in.readInt();
        this.localFrom = in.readInt();
        this.m3u8Url = in.readString();
        this.m3u8Size = in.readLong();
        this.cId = in.readInt();
        this.source = in.readString();
        this.sourceLogo = in.readString();
        this.commentCount = in.readInt();
        this.subTxt = in.readParcelable(VideoSubTitleInfo.class.getClassLoader());
        this.createTime = in.readLong();
    }

    public static final Creator<AudioBean> CREATOR = new Creator<AudioBean>() {
        @Override
        public AudioBean createFromParcel(Parcel source) {
            return new AudioBean(source);
        }

        @Override
        public AudioBean[] newArray(int size) {
            return new AudioBean[size];
        }
    };

    // The course-list place of this audio (IMediaBean); kept in memory only.
    private int audioId;
    private String audioCourseListKey;
    private int audioCollect;

    @Override
    public int getAudioId() {
        return audioId;
    }

    @Override
    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    @Override
    public String getAudioCourseListKey() {
        return audioCourseListKey;
    }

    @Override
    public void setAudioCourserListKey(String audioCourseListKey) {
        this.audioCourseListKey = audioCourseListKey;
    }

    @Override
    public int isAudioCollect() {
        return audioCollect;
    }

    @Override
    public void setAudioCollect(int isPlayCollect) {
        this.audioCollect = isPlayCollect;
    }
    // As a track of the album audio screen's play list (audio/VopenAudioDetail): its media id is
    // pid_mid_pNumber, its source the play url.
    private transient MusicAvxBean musicAvxBean;

    @Override
    public String getMediaId() {
        // pNumber is turned into its decimal string first, so episode 3 goes in as "3".
        return MediaIdUtil.generateMediaId(pid, mid, String.valueOf(pNumber));
    }

    @Override
    public String freeType() {
        // Every instance reports the FREE type.
        return FreeType.FREE.getValue();
    }

    @Override
    public String getAlbum() {
        return "";
    }

    @Override
    public String getAlbumArtUrl() {
        return imageUrl;
    }

    @Override
    public String getArtUrl() {
        return imageUrl;
    }

    @Override
    public String getArtist() {
        return "";
    }

    @Override
    public long getDuration() {
        // Widens the int duration to the long that IMusicInfo expects; the value is unchanged.
        return duration;
    }

    @Override
    public String getEncryptId() {
        return null;
    }

    @Override
    public String getEncryptType() {
        return "";
    }

    @Override
    public String getGenre() {
        return "";
    }

    @Override
    public MusicAvxBean getMusicAvxBean() {
        return musicAvxBean;
    }

    @Override
    public void setMusicAvxBean(MusicAvxBean musicAvxBean) {
        this.musicAvxBean = musicAvxBean;
    }

    @Override
    public String getSource() {
        // Delegates to getMediaUrl, so the music player follows the same localFrom choice between
        // m3u8Url and mp3SdUrl.
        return getMediaUrl();
    }
}
