/*
 * Serializable record of one publish job. It holds what is posted (text, media, course, group,
 * privacy flag, image info) and the local file paths with their dimensions and durations. It also
 * holds the upload results and the job's state and byte progress. Equality and hashing go by id
 * alone, so two instances with the same id count as one job in collections. toString renders the
 * bean as JSON through the shared Gson. List-based fields marked deprecated sit next to the
 * map-based fields.
 */
package com.netease.vopen.publish.upload.bean;

import android.net.Uri;
import android.util.Pair;

import com.netease.vopen.feature.newcom.CourseInfo2;
import com.netease.vopen.feature.newcom.bean.PubImageInfo;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.media.bean.MediaInfoBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ReaderPublishBean implements Serializable {

    /**
     * Each constant carries its own int code through getType(): TEXT 1, MEDIA 2, AUDIO_COURSE 3,
     * VIDEO_COURSE 4. Use getType() rather than ordinal(), which would give 0 for TEXT.
     */
    public enum PublishType {
        TEXT(1),
        MEDIA(2),
        AUDIO_COURSE(3),
        VIDEO_COURSE(4);

        PublishType(int type) {
            mType = type;
        }

        private int mType;

        public int getType() {
            return mType;
        }
    }

    /**
     * Job identity: equals and hashCode read only this field, so it must be set before the bean is
     * compared or put into a hash-based collection.
     */
    private String id;

    /**
     * Starts as "2" and stays so unless setFrom overwrites it; bizzType likewise starts at 3.
     */
    private String from = "2";

    //发布类型
    private PublishType publishType;

    //业务id
    private int bizzType = 3;

    private String contentText;

    //媒体内容，图片，视频
    private List<MediaInfoBean> mediaInfoBeans;

    //课程信息
    private CourseInfo2 courseInfo;

    //普通发表类型
    private int selectType;

    //隐私
    private int anonymous;

    //状态
    private int state = 1;

    //进度 byte
    private long progress;

    //总 byte
    private long total;

    /**
     * Package-private, unlike the other fields, so code in this package can read it without
     * getSigning.
     */
    int signing;

    //图片路径，size，
    private Map<String, Pair<Integer, Integer>> imagePaths;

    //视频路径，w，h
    private Map<String, Pair<Integer, Integer>> videoPaths;

    //视频长度
    private Map<String, Long> videoDurations;

    /**
     * Uses the nested type of GoPublishBean unchanged, so the group data passes from the page
     * request to the job without conversion.
     */
    private GoPublishBean.GroupInfo groupInfo;

    //上传后的图片url,size
    private Map<String, Pair<Integer, Integer>> imageUrlResults;

    //上传后的视频url,size
    private Map<String, Pair<Integer, Integer>> videoUrlResults;

    //图片信息
    private PubImageInfo pubImageInfo;

    /**
     * Older list form of the upload results; imageUrlResults now holds the image URLs keyed with
     * their size pairs.
     */
    @Deprecated
    private List<String> images; //上传后的图片url
    /**
     * Older list form; Uri-keyed pairs held here correspond to the path-keyed imagePaths map.
     */
    @Deprecated
    private List<Pair<Uri, Long>> imageInfos;
    @Deprecated
    private List<Pair<Uri, Long>> videoInfos;

    /**
     * Older single-URL form; videoUrlResults can hold several video URLs, each with its own size
     * pair.
     */
    @Deprecated
    private String video;  //上传后的视频url
    /**
     * Older list form of the durations that videoDurations keys by path string.
     */
    @Deprecated
    private List<Pair<Uri, Long>> videoDurationInfos; //视频长度，这里Uri是视频路径


    @Deprecated
    public List<String> getImages() {
        return images;
    }

    @Deprecated
    public void setImages(List<String> images) {
        this.images = images;
    }

    @Deprecated
    public String getVideo() {
        return video;
    }

    @Deprecated
    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it change this bean; the
     * other map and list getters behave the same way.
     */
    public Map<String, Pair<Integer, Integer>> getImageUrlResults() {
        return imageUrlResults;
    }

    public void setImageUrlResults(Map<String, Pair<Integer, Integer>> imageUrlResults) {
        this.imageUrlResults = imageUrlResults;
    }

    public Map<String, Pair<Integer, Integer>> getVideoUrlResults() {
        return videoUrlResults;
    }

    public void setVideoUrlResults(Map<String, Pair<Integer, Integer>> videoUrlResults) {
        this.videoUrlResults = videoUrlResults;
    }

    /**
     * May be null until set, since no default list is assigned.
     */
    public List<MediaInfoBean> getMediaInfoBeans() {
        return mediaInfoBeans;
    }

    public void setMediaInfoBeans(List<MediaInfoBean> mediaInfoBeans) {
        this.mediaInfoBeans = mediaInfoBeans;
    }

    public PublishType getPublishType() {
        return publishType;
    }

    public void setPublishType(PublishType publishType) {
        this.publishType = publishType;
    }

    public int getBizzType() {
        return bizzType;
    }

    public void setBizzType(int bizzType) {
        this.bizzType = bizzType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public GoPublishBean.GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GoPublishBean.GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    @Deprecated
    public List<Pair<Uri, Long>> getImageInfos() {
        return imageInfos;
    }

    @Deprecated
    public void setImageInfos(List<Pair<Uri, Long>> imageInfos) {
        this.imageInfos = imageInfos;
    }

    @Deprecated
    public List<Pair<Uri, Long>> getVideoInfos() {
        return videoInfos;
    }

    @Deprecated
    public void setVideoInfos(List<Pair<Uri, Long>> videoInfos) {
        this.videoInfos = videoInfos;
    }

    @Deprecated
    public List<Pair<Uri, Long>> getVideoDurationInfos() {
        return videoDurationInfos;
    }

    @Deprecated
    public void setVideoDurationInfos(List<Pair<Uri, Long>> videoDurationInfos) {
        this.videoDurationInfos = videoDurationInfos;
    }

    public CourseInfo2 getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(CourseInfo2 courseInfo) {
        this.courseInfo = courseInfo;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    /**
     * Starts at 1 for a new bean and changes only through setState.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * progress and total are byte counts, so a percentage is progress * 100 / total; for example
     * 512 of 2048 bytes gives 25. total is 0 until set, so guard the division.
     */
    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    /**
     * Keys are local image paths; the pair holds the two size values named in the field comment,
     * and the map is null until set.
     */
    public Map<String, Pair<Integer, Integer>> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(Map<String, Pair<Integer, Integer>> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public Map<String, Pair<Integer, Integer>> getVideoPaths() {
        return videoPaths;
    }

    public void setVideoPaths(Map<String, Pair<Integer, Integer>> videoPaths) {
        this.videoPaths = videoPaths;
    }

    /**
     * Keys are video paths, matching those in videoPaths, so a path found there can be looked up
     * here for its duration.
     */
    public Map<String, Long> getVideoDurations() {
        return videoDurations;
    }

    public void setVideoDurations(Map<String, Long> videoDurations) {
        this.videoDurations = videoDurations;
    }

    public int getSigning() {
        return signing;
    }

    public void setSigning(int signing) {
        this.signing = signing;
    }

    public PubImageInfo getPubImageInfo() {
        return pubImageInfo;
    }

    public void setPubImageInfo(PubImageInfo pubImageInfo) {
        this.pubImageInfo = pubImageInfo;
    }

    @Override
    @SuppressWarnings("all")
    public int hashCode() {
        // Matches equals, since both go only by id, so equal beans always share a hash code.
        return id.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        // Any ReaderPublishBean with an equal id matches, whatever its other fields hold; null or
        // another type falls back to Object identity, which gives false for null.
        if (obj != null && obj instanceof ReaderPublishBean) {
            return id.equals(((ReaderPublishBean) obj).getId());
        }
        return super.equals(obj);
    }


    @Override
    public String toString() {
        // Gson writes every non-transient field, the deprecated ones included; if that throws, the
        // stack trace is printed and Object's default string is returned.
        try {
            return GsonHolder.getGson().toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.toString();
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
