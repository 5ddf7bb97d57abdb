/*
 * Describes one video course and implements IDetailBean on plain public fields. An instance is
 * built empty and filled through setters, or built from a CourseInfo, which copies the course
 * fields and turns each VideoInfo into a VideoBean with its own AdvBean, or rebuilt from a Parcel
 * written by writeToParcel. The audio and subscription members of the interface keep no state in
 * this class: their setters discard the argument and their getters return 0 or null.
 */
package com.netease.vopen.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.vopen.feature.audio.bean.SubInfo;

import java.util.ArrayList;
import java.util.List;

public class DetailBean implements IDetailBean {

    public String title;
    public String subtitle;
    public String plid;
    public String imgPath;
    public String school;
    public String director;
    public int playCount;
    public int updatedPlayCount;
    public String type;
    public String description;
    public String includeVirtual;
    public String ccPic;
    public String ccUrl;
    public String tags;
    public String source;
    public long hits;
    public String largeImgurl;
    /**
     * Held in memory only: writeToParcel skips it, so a copy read back from a Parcel always has
     * outUrl null.
     */
    public Object outUrl;

    public long ltime;
    public List<VideoBean> videoList;       //用于定义各个视频数据
    /**
     * Assigned only by the Parcel constructor and has no setter, so an instance built any other
     * way returns null from getRecommendList.
     */
    private List<ContentInfo> recommendList;//推荐课程

    public String classifyName;

    /**
     * The CourseInfo constructor leaves these three at 0 and puts the course's ad data on each
     * video's AdvBean instead; they change only through their setters or a Parcel.
     */
    public int preAdvSource;
    public int midAdvSource;
    public int posAdvSource;

    public String courseListKey;

    /**
     * Both setIsStore and the interface method setStore write this flag, and they do the same
     * thing.
     */
    public boolean isStore;//是否收藏
    public int playId;
    public int isPlayCollect;

    public DetailBean() {

    }

    /**
     * Copies course-level fields from cInfo and then maps each VideoInfo to a VideoBean;
     * classifyName, courseListKey, isStore, playId, isPlayCollect, outUrl and recommendList keep
     * their defaults.
     */
    public DetailBean(CourseInfo cInfo) {
        title = cInfo.title;
        subtitle = cInfo.subtitle;
        plid = cInfo.plid;
        imgPath = cInfo.imgpath;
        school = cInfo.school;
        director = cInfo.director;
        playCount = cInfo.playcount;
        updatedPlayCount = cInfo.updated_playcount;
        type = cInfo.type;
        description = cInfo.description;
        includeVirtual = cInfo.include_virtual;
        ccPic = cInfo.ccPic;
        ccUrl = cInfo.ccUrl;
        tags = cInfo.tags;
        source = cInfo.source;
        hits = cInfo.hits;
        largeImgurl = cInfo.largeimgurl;
        ltime = cInfo.ltime;

        // The list is created only when there is at least one video, so a course with no videos
        // leaves videoList null and getContentCount returns 0; the loop then adds nothing, so the
        // null list is never used.
        if (cInfo.videoList.size() > 0) {
            videoList = new ArrayList<>();
        }
        for(VideoInfo vInfo : cInfo.videoList) {
            VideoBean vBean = new VideoBean();

            vBean.mid = vInfo.mid;
            // Each video takes the course's plid rather than a value from VideoInfo, so every
            // video of one course carries the same plid.
            vBean.plid = cInfo.plid;
            vBean.title = vInfo.title;
            vBean.mLength = vInfo.mlength;
            vBean.imgPath = vInfo.imgpath;
            vBean.pNumber = vInfo.pnumber;
            vBean.commentId = vInfo.commentid;
            vBean.subtitle = vInfo.subtitle;
            vBean.subtitleLanguage = vInfo.subtitle_language;
            vBean.webUrl = vInfo.weburl;
            vBean.protoVersion = vInfo.protoVersion;
            // The names differ between the two classes: mp4size fills mp4HdSize and repovideourl
            // fills mp4HdUrl, each with an Origin counterpart beside it.
            vBean.mp4HdSize = vInfo.mp4size;
            vBean.mp4HdSizeOrign = vInfo.mp4SizeOrigin;
            vBean.mp4HdUrl = vInfo.repovideourl;
            vBean.mp4HdUrlOrign = vInfo.repovideourlOrigin;
            vBean.advLink = vInfo.mAdLink;
            vBean.subList = vInfo.subList;

            // A new AdvBean is made for each video and holds the same course-level ad source and
            // pre, mid and post category ids, so changing one video's ad info leaves the others
            // unchanged.
            AdvBean advBean = new AdvBean();
            // The bean is attached before it is filled; the reference is shared, so the fields set
            // next are visible through vBean.advInfo.
            vBean.advInfo = advBean;
            advBean.advSource = cInfo.adSource;
            advBean.advPreId = cInfo.adPreCategory;
            advBean.advMidId = cInfo.adMidCategory;
            advBean.advPosId = cInfo.adPostCategory;
            videoList.add(vBean);
        }
    }

    /**
     * Same test as CollectInfoItem: true only when source is non-null and contains the fixed
     * escaped text.
     */
    public boolean isForeignCourse() {
        if (source != null) {
            return source.contains("\u56fd\u5916");
        }
        return false;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setPlid(String plid) {
        this.plid = plid;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setUpdatedPlayCount(int updatedPlayCount) {
        this.updatedPlayCount = updatedPlayCount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIncludeVirtual(String includeVirtual) {
        this.includeVirtual = includeVirtual;
    }

    public void setCcPic(String ccPic) {
        this.ccPic = ccPic;
    }

    public void setCcUrl(String ccUrl) {
        this.ccUrl = ccUrl;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setHits(long hits) {
        this.hits = hits;
    }

    public void setLargeImgurl(String largeImgurl) {
        this.largeImgurl = largeImgurl;
    }

    public void setOutUrl(Object outUrl) {
        this.outUrl = outUrl;
    }

    public void setLtime(long ltime) {
        this.ltime = ltime;
    }

    public void setPreAdvSource(int preAdvSource) {
        this.preAdvSource = preAdvSource;
    }

    public void setMidAdvSource(int midAdvSource) {
        this.midAdvSource = midAdvSource;
    }

    public void setPosAdvSource(int posAdvSource) {
        this.posAdvSource = posAdvSource;
    }

    public void setVideoList(List<VideoBean> videoList) {
        this.videoList = videoList;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String getPlid() {
        return plid;
    }

    @Override
    public String getImgPath() {
        return imgPath;
    }

    public String getSchool() {
        return school;
    }

    public String getDirector() {
        return director;
    }

    @Override
    public int getPlayCount() {
        return playCount;
    }

    public int getUpdatedPlayCount() {
        return updatedPlayCount;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public String getIncludeVirtual() {
        return includeVirtual;
    }

    public String getCcPic() {
        return ccPic;
    }

    public String getCcUrl() {
        return ccUrl;
    }

    public String getTags() {
        return tags;
    }

    public String getSource() {
        return source;
    }

    @Override
    public long getHits() {
        return hits;
    }

    @Override
    public String getLargeImgurl() {
        return largeImgurl;
    }

    public Object getOutUrl() {
        return outUrl;
    }

    public long getLtime() {
        return ltime;
    }

    public int getPreAdvSource() {
        return preAdvSource;
    }

    public int getMidAdvSource() {
        return midAdvSource;
    }

    public int getPosAdvSource() {
        return posAdvSource;
    }

    public List<VideoBean> getVideoList() {
        return videoList;
    }

    public List<ContentInfo> getRecommendList() {
        return recommendList;
    }

    @Override
    public boolean isStore() {
        return isStore;
    }

    public int getPlayId() {
        return playId;
    }



    /**
     * Named like a boolean getter, but returns the stored int flag unchanged.
     */
    public int isPlayCollect() {
        return isPlayCollect;
    }

    public void setIsPlayCollect(int isPlayCollect) {
        this.isPlayCollect = isPlayCollect;
    }

    public void setPlayId(int playId) {
        this.playId = playId;
    }

    public void setIsStore(boolean isStore) {
        this.isStore = isStore;
    }

    public String getCourseListKey() {
        return courseListKey;
    }

    public void setCourseListKey(String courseListKey) {
        this.courseListKey = courseListKey;
    }

    /**
     * Counts videoList and gives 0 when it is null; a course built from a CourseInfo with three
     * videos reports 3.
     */
    @Override
    public int getContentCount() {
        return videoList == null ? 0 : videoList.size();
    }

    @Override
    public void setStore(boolean isStore) {
        this.isStore = isStore;
    }

    /**
     * Prints only plid, title and imgPath, in that order; null fields print as null.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("plid: ").append(plid).append(" title: ").append(title).append(" imgPath: ").append(imgPath);
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Wire order for the Parcel constructor, which has to read the same types in the same
     * sequence; outUrl is left out, isStore is sent as one byte, and the two lists go last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.plid);
        dest.writeString(this.imgPath);
        dest.writeString(this.school);
        dest.writeString(this.director);
        dest.writeInt(this.playCount);
        dest.writeInt(this.updatedPlayCount);
        dest.writeString(this.type);
        dest.writeString(this.description);
        dest.writeString(this.includeVirtual);
        dest.writeString(this.ccPic);
        dest.writeString(this.ccUrl);
        dest.writeString(this.tags);
        dest.writeString(this.source);
        dest.writeLong(this.hits);
        dest.writeString(this.largeImgurl);
        dest.writeLong(this.ltime);
        dest.writeInt(this.preAdvSource);
        dest.writeInt(this.midAdvSource);
        dest.writeInt(this.posAdvSource);
        dest.writeString(this.classifyName);
        dest.writeString(this.courseListKey);
        dest.writeByte(this.isStore ? (byte) 1 : (byte) 0);
        dest.writeInt(this.playId);
        dest.writeInt(this.isPlayCollect);
        // The list elements are written by VideoBean's and ContentInfo's own writeToParcel and
        // rebuilt by their CREATORs in the constructor; a null list comes back null.
        dest.writeTypedList(this.videoList);
        dest.writeTypedList(this.recommendList);
    }

    /**
     * Reads the fields in writeToParcel's order; afterwards outUrl is null and recommendList holds
     * whatever list was written.
     */
    protected DetailBean(Parcel in) {
        this.title = in.readString();
        this.subtitle = in.readString();
        this.plid = in.readString();
        this.imgPath = in.readString();
        this.school = in.readString();
        this.director = in.readString();
        this.playCount = in.readInt();
        this.updatedPlayCount = in.readInt();
        this.type = in.readString();
        this.description = in.readString();
        this.includeVirtual = in.readString();
        this.ccPic = in.readString();
        this.ccUrl = in.readString();
        this.tags = in.readString();
        this.source = in.readString();
        this.hits = in.readLong();
        this.largeImgurl = in.readString();
        // outUrl is not written to the parcel, so it is not read back
        this.ltime = in.readLong();
        this.preAdvSource = in.readInt();
        this.midAdvSource = in.readInt();
        this.posAdvSource = in.readInt();
        this.classifyName = in.readString();
        this.courseListKey = in.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 written for isStore.
        this.isStore = in.readByte() != 0;
        this.playId = in.readInt();
        this.isPlayCollect= in.readInt();
        this.videoList = in.createTypedArrayList(VideoBean.CREATOR);
        this.recommendList = in.createTypedArrayList(ContentInfo.CREATOR);
    }

    public static final Parcelable.Creator<DetailBean> CREATOR = new Creator<DetailBean>() {
        @Override
        public DetailBean createFromParcel(Parcel source) {
            return new DetailBean(source);
        }

        @Override
        public DetailBean[] newArray(int size) {
            return new DetailBean[size];
        }
    };

    /**
     * Always returns 0, equal to IDetailBean.TYPE_VIDEO, whatever was passed to setMediaType,
     * because that setter stores nothing.
     */
    @Override
    public int getMediaType() {
        return 0;
    }

    @Override
    public void setMediaType(int mediaType) {

    }

    /**
     * The audio play id, course list key and collect flag are not kept: the getters return 0 or
     * null no matter what the setters were given.
     */
    @Override
    public int getAudioPlayId() {
        return 0;
    }

    @Override
    public void setAudioPlayId(int mediaId) {

    }

    @Override
    public String getAudioPlayCourseListKey() {
        return null;
    }

    @Override
    public void setAudioPlayCourseListKey(String courseListKey) {

    }

    @Override
    public int isAudioPlayCollect() {
        return 0;
    }

    @Override
    public void setAudioPlayCollect(int isCollect) {

    }

    /**
     * Subscription info, follow count, content list and share data are not supplied here; callers
     * get null or 0, and getContentList is null even when videoList has items.
     */
    @Override
    public SubInfo getSubInfo() {
        return null;
    }

    @Override
    public int getSubNumFollowCount() {
        return 0;
    }

    @Override
    public List getContentList() {
        return null;
    }

    @Override
    public ShareBean getShareBean() {
        return null;
    }
}
