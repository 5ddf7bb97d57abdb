/*
 * Presents a paid lesson record through the player's IMusicInfo interface. Plain getters and
 * setters hold the lesson fields, and the interface methods derive playback values from them. The
 * playable source comes from the first entry of mediaInfoList: its stored URL is decrypted and
 * then passed through FreeCardManager, with contentType choosing which rewrite applies. Artwork
 * prefers imageHorizontalUrl over the first media entry's image. Two instances count as equal when
 * chapterId, pid and mid match.
 */
package com.netease.vopen.pay.beans;

import android.text.TextUtils;

import com.netease.awakening.music.bean.IMusicInfo;
import com.netease.awakening.music.utils.MediaIdUtil;
import com.netease.vopen.freecard.FreeCardManager;
import com.netease.vopen.login.user.UserManager;
import com.netease.vopen.util.encode.SharedPrefsUtils;
import com.netease.vopen.crash.Logger;

import java.util.List;

public class PayMusicInfo implements IMusicInfo
{
    public int getId()
    {
        return id;
    }
    
    public void setId(int id)
    {
        this.id = id;
    }
    
    public String getPid()
    {
        return pid;
    }
    
    public void setPid(String pid)
    {
        this.pid = pid;
    }
    
    public String getMid()
    {
        return mid;
    }
    
    public void setMid(String mid)
    {
        this.mid = mid;
    }
    
    public int getContentType()
    {
        return contentType;
    }
    
    public void setContentType(int contentType)
    {
        this.contentType = contentType;
    }
    
    public int getCourseId()
    {
        return courseId;
    }
    
    public void setCourseId(int courseId)
    {
        this.courseId = courseId;
    }
    
    public int getChapterId()
    {
        return chapterId;
    }
    
    public void setChapterId(int chapterId)
    {
        this.chapterId = chapterId;
    }
    
    public int getNumber()
    {
        return number;
    }
    
    public void setNumber(int number)
    {
        this.number = number;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    @Override
    public String getDescription()
    {
        return description;
    }
    
    public String getImageSquareUrl()
    {
        return imageSquareUrl;
    }
    
    public void setImageSquareUrl(String imageSquareUrl)
    {
        this.imageSquareUrl = imageSquareUrl;
    }
    
    public String getImageHorizontalUrl()
    {
        return imageHorizontalUrl;
    }
    
    public void setImageHorizontalUrl(String imageHorizontalUrl)
    {
        this.imageHorizontalUrl = imageHorizontalUrl;
    }
    
    public String getImageVerticalUrl()
    {
        return imageVerticalUrl;
    }
    
    public void setImageVerticalUrl(String imageVerticalUrl)
    {
        this.imageVerticalUrl = imageVerticalUrl;
    }
    
    public String getLectureNoteUrl()
    {
        return lectureNoteUrl;
    }
    
    public void setLectureNoteUrl(String lectureNoteUrl)
    {
        this.lectureNoteUrl = lectureNoteUrl;
    }
    
    public int getPreviewAllowed()
    {
        return previewAllowed;
    }
    
    public void setPreviewAllowed(int previewAllowed)
    {
        this.previewAllowed = previewAllowed;
    }
    
    public int getScheduleAllowed()
    {
        return scheduleAllowed;
    }
    
    public void setScheduleAllowed(int scheduleAllowed)
    {
        this.scheduleAllowed = scheduleAllowed;
    }
    
    public String getScheduleTime()
    {
        return scheduleTime;
    }
    
    public void setScheduleTime(String scheduleTime)
    {
        this.scheduleTime = scheduleTime;
    }
    
    public int getStatus()
    {
        return status;
    }
    
    public void setStatus(int status)
    {
        this.status = status;
    }
    
    public int getViewCount()
    {
        return viewCount;
    }
    
    public void setViewCount(int viewCount)
    {
        this.viewCount = viewCount;
    }
    
    public long getPublishTime()
    {
        return publishTime;
    }
    
    public void setPublishTime(long publishTime)
    {
        this.publishTime = publishTime;
    }
    
    public long getDbCreateTime()
    {
        return dbCreateTime;
    }
    
    public void setDbCreateTime(long dbCreateTime)
    {
        this.dbCreateTime = dbCreateTime;
    }
    
    public String getShareUrl()
    {
        return shareUrl;
    }
    
    public void setShareUrl(String shareUrl)
    {
        this.shareUrl = shareUrl;
    }
    
    public String getChapterTitle()
    {
        return chapterTitle;
    }
    
    public void setChapterTitle(String chapterTitle)
    {
        this.chapterTitle = chapterTitle;
    }
    
    public int getStudyDuration()
    {
        return studyDuration;
    }
    
    public void setStudyDuration(int studyDuration)
    {
        this.studyDuration = studyDuration;
    }
    
    public List<PayMediaInfo> getMediaInfoList()
    {
        return mediaInfoList;
    }
    
    public void setMediaInfoList(List<PayMediaInfo> mediaInfoList)
    {
        this.mediaInfoList = mediaInfoList;
    }
    
    /**
     * Lesson fields set through the setters above; contentType is tested against 1 in getSource,
     * and chapterId, pid and mid form the identity used by equals.
     */
    private int id;
    private String pid;
    private String mid;
    private int contentType;
    private int courseId;
    private int chapterId;
    private int number;
    private String title;
    private String description;
    private String imageSquareUrl;
    private String imageHorizontalUrl;
    private String imageVerticalUrl;
    private String lectureNoteUrl;
    private int previewAllowed;
    private int scheduleAllowed;
    private String scheduleTime;
    private int status;
    private int viewCount;
    private long publishTime;
    private long dbCreateTime;
    private String shareUrl;
    private String chapterTitle;
    private int studyDuration;
    
    /**
     * Media variants of the lesson; only the first entry is read, by getSource and getArtUrl, and
     * a null or empty list makes both return an empty string.
     */
    private List<PayMediaInfo> mediaInfoList;
    
    /**
     * Returns the held mediaId when it is non-null, otherwise builds one with MediaIdUtil from the
     * course id turned into a string, mid and pid; for example courseId 12 is passed as "12".
     */
    @Override
    public String getMediaId()
    {
        if (mediaId != null)
            return mediaId;
        return MediaIdUtil.generateMediaId(getCourseId() + "", getMid(), getPid());
    }
    
    @Override
    public long getDuration()
    {
        return duration;
    }
    
    public void setDuration(long duration)
    {
        this.duration = duration;
    }
    
    private long duration;
    
    private String mediaId;
    
    /**
     * Decrypts the first media entry's URL with UserManager.DECRYPT_KEY. A non-empty result goes
     * through getFreeCardUrl when contentType is 1 and through getUrl for any other contentType,
     * while an empty result is returned unchanged.
     */
    @Override
    public String getSource()
    {
        String url = "";
        if (mediaInfoList == null || mediaInfoList.size() == 0)
        {
            return url;
        }
        // An exception from decryption, from FreeCardManager or from logging lands in the catch
        // below, which returns the first entry's URL in its stored, undecrypted form without any
        // rewrite.
        try
        {
            url = SharedPrefsUtils.decrypt(mediaInfoList.get(0).getMediaUrl(), UserManager.DECRYPT_KEY);
            if (!TextUtils.isEmpty(url))
            {
                if (contentType == 1)
                {
                    url = FreeCardManager.getInstance().getFreeCardUrl(url);
                }
                else
                {
                    url = FreeCardManager.getInstance().getUrl(url);
                }
            }
            Logger.log("playmusic", url);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            url = mediaInfoList.get(0).getMediaUrl();
        }
        
        return url;
    }
    
    /**
     * Returns an empty string whenever mediaInfoList is null or empty, even if imageHorizontalUrl
     * is set. Otherwise a non-empty imageHorizontalUrl wins; for example a one-entry list with
     * imageHorizontalUrl "" yields that entry's getImgUrl().
     */
    @Override
    public String getArtUrl()
    {
        String imgUrl = "";
        if (mediaInfoList == null || mediaInfoList.size() == 0)
        {
            return imgUrl;
        }
        if (!TextUtils.isEmpty(imageHorizontalUrl))
        {
            imgUrl = imageHorizontalUrl;
        }
        else
        {
            imgUrl = mediaInfoList.get(0).getImgUrl();
        }
        return imgUrl;
    }
    
    @Override
    public String getTitle()
    {
        return title;
    }
    
    /**
     * No artist or genre is held, so both return an empty string rather than null.
     */
    @Override
    public String getArtist()
    {
        return "";
    }
    
    /**
     * The chapter title stands in as the album name.
     */
    @Override
    public String getAlbum()
    {
        return chapterTitle;
    }
    
    /**
     * Album art is the same image chosen by getArtUrl.
     */
    @Override
    public String getAlbumArtUrl()
    {
        return getArtUrl();
    }
    
    @Override
    public String getGenre()
    {
        return "";
    }
    
    /**
     * Always reports the "pay" label from FreeType, whatever the field values are.
     */
    @Override
    public String freeType()
    {
        return FreeType.PAY.getValue();
    }
    
    /**
     * Equal only to another PayMusicInfo with the same chapterId, pid and mid; every other field
     * is ignored. If the chapter ids match and this instance's pid or mid is null, the
     * NullPointerException is caught and printed and the result is false. A null pid or mid on the
     * other object just makes String.equals return false.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof PayMusicInfo))
            return false;
        
        PayMusicInfo tempobj = (PayMusicInfo) obj;
        
        boolean isEquals = false;
        
        try
        {
            if (this.chapterId == tempobj.chapterId && this.pid.equals(tempobj.getPid()) && this.mid.equals(tempobj.getMid()))
                isEquals = true;
        }
        catch (NullPointerException nre)
        {
            
            nre.printStackTrace();
        }
        
        return isEquals;
    }
    
}
