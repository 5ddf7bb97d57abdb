/*
 * Feed item bean that adapts its nested sub and video beans to IShortVideo, and also carries a
 * feedback flag and two timestamps for EVTimeTracker. Each IShortVideo getter reads from video or
 * sub and falls back to 0 or null when that nested bean is absent, so callers must handle null
 * strings and lists. The nested ImgUrlsBean and PlayUrlsBean implement the image and play
 * interfaces themselves, so the video lists are handed out as they are.
 */
package com.netease.vopen.shortvideo.beans;

import com.netease.vopen.util.galaxy.EVTimeTracker;

import java.util.List;

public class ShortVideoListBean implements IShortVideo, IShortVideoFeedBack, EVTimeTracker {

    public SubBean sub;
    public VideoBean video;
    public boolean isFeedBack = false;
    /**
     * Defaults to true; it is read and written only through instrting and setIninstrting.
     */
    public boolean instring = true;

    /**
     * Both timestamps are only stored and returned by the EVTimeTracker methods at the end of the
     * class; nothing else here reads them.
     */
    public long evBeginTime;
    public long refreshTime;

    @Override
    public int getSubId() {
        // Returns 0 when sub is missing, so a result of 0 can mean no sub at all or a sub whose id
        // is 0.
        if (sub != null) {
            return sub.id;
        }
        return 0;
    }

    @Override
    public String getMid() {
        if (video != null) {
            return video.mid;
        }
        return null;
    }

    @Override
    public String getTitle() {
        if (video != null) {
            return video.title;
        }
        return null;
    }

    @Override
    public String getDescription() {
        if (video != null) {
            return video.description;
        }
        return null;
    }

    @Override
    public int getPlayCount() {
        if (video != null) {
            return video.playCount;
        }
        return 0;
    }

    @Override
    public int getLikeCount() {
        if (video != null) {
            return video.likeCount;
        }
        return 0;
    }

    public void setLikeCount(int likeCount) {
        // Does nothing when video is null, so a later getLikeCount still returns 0.
        if (video != null) {
            video.likeCount = likeCount;
        }
    }

    @Override
    public List<? extends IShortVideo.IPlayVideo> getPlayVideo() {
        if (video != null) {
            // Returns the stored list itself, so a caller that changes it changes this bean; with
            // no video it returns null, not an empty list.
            return video.playUrls;
        }
        return null;
    }

    @Override
    public List<? extends IImageUrl> getImageUrl() {
        if (video != null) {
            return video.imgUrls;
        }
        return null;
    }

    @Override
    public boolean instrting() {
        return instring;
    }

    @Override
    public void setIninstrting(boolean isInstring) {
        instring = isInstring;
    }

    @Override
    public boolean isFeedBack() {
        return isFeedBack;
    }

    @Override
    public void setFeedBack(boolean isFeedBack) {
        this.isFeedBack = isFeedBack;
    }

    public static class SubBean {
        public int id;

    }

    public static class VideoBean {
        public String mid;
        public String title;
        public String description;
        public int playCount;
        public int likeCount;
        public List<PlayUrlsBean> playUrls;
        public List<ImgUrlsBean> imgUrls;
    }

    public static class ImgUrlsBean implements IShortVideo.IImageUrl {

        public float ratio;
        public String url;

        @Override
        public float getRatio() {
            return ratio;
        }

        @Override
        public String getImageUrl() {
            return url;
        }
    }

    public static class PlayUrlsBean implements IShortVideo.IPlayVideo {
        public String type;
        public String url;
        public int size;

        @Override
        public String getPlayType() {
            return type;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public int getSize() {
            return size;
        }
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
    public void setEVBeginTime(long time) {
        this.evBeginTime = time;
    }

    @Override
    public void setEVRefreshTime(long time) {
        this.refreshTime = time;
    }

}
