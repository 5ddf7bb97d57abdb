/*
 * Holds the detail of one course and its videos as a parcelable bean behind the IDetailBean
 * contract. An instance is filled in one of three ways: field by field through setters, from a
 * CourseInfo whose videos are converted into VideoBean items, or from a Parcel written by
 * writeToParcel. The Parcel constructor reads values back in the exact order they were written.
 * Several interface methods return fixed values or ignore their argument, while the store flag and
 * content count come from fields. clone gives copies their own list containers, and toJson
 * serializes the whole bean through the shared Gson instance.
 */
package com.netease.vopen.feature.audio.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.vopen.beans.AdvBean;
import com.netease.vopen.beans.ContentInfo;
import com.netease.vopen.beans.CourseInfo;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.beans.VideoInfo;
import com.netease.vopen.feature.studycenter.beans.EncouragementInfo;
import com.netease.vopen.net.GsonHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Cloneable so that super.clone() inside clone() copies the fields instead of throwing.
 */
public class DetailBean implements IDetailBean, Cloneable {
    public String   title;
    public String   subtitle;
    public String   plid;
    public String   imgPath;
    public String   school;
    public String   director;
    public int      playCount;
    public int      updatedPlayCount;
    public String   type;
    public String   description;
    public String   includeVirtual;
    public String   ccPic;
    public String   ccUrl;
    public String   tags;
    public String   source;
    public long     hits;
    public String   largeImgurl;
    public long     ltime;
    /**
     * The three ad-source ints are parceled but not set by the CourseInfo constructor, which
     * instead puts the course's ad source into each video's AdvBean.
     */
    public int      preAdvSource;
    public int      midAdvSource;
    public int      posAdvSource;
    public String   classifyName;

    /**
     * Although deprecated, this is the field behind isStore(), setStore and setIsStore, and it is
     * parceled as a byte.
     */
    @Deprecated
    public boolean  isStore;
    @Deprecated
    public int      playId;
    /**
     * Int flag that is parceled and read through isPlayCollect(); the interface's
     * isAudioPlayCollect does not read it.
     */
    public int      isPlayCollect;
    @Deprecated
    public String   courseListKey;
    /**
     * shareEnable, targetStatus and encouragementInfo are not written to the parcel, so a copy
     * rebuilt through CREATOR has them at 0 or null.
     */
    public int      shareEnable;
    public int      targetStatus;
    public EncouragementInfo encouragementInfo;

    /**
     * The three classify levels are also left out of the parcel and come back null after a round
     * trip, unlike classifyName.
     */
    public String   firstClassify;
    public String   secondClassify;
    public String   thirdClassify;
    /**
     * Private flag reached only through isDefaultPlan/setDefaultPlan and written as the last byte
     * of the parcel.
     */
    private boolean isDefaultPlan;

    /**
     * Set only through setRecommendList or the Parcel constructor; it is not counted by
     * getContentCount.
     */
    private List<ContentInfo> recommendList;

    /**
     * May stay null; getContentCount treats null as zero items.
     */
    public List<VideoBean> videoList;

    /**
     * Leaves every field at its Java default, with both lists null.
     */
    public DetailBean() {

    }

    /**
     * Copies the course's scalar fields one by one, then turns each VideoInfo into a VideoBean.
     * Each video takes the course's plid rather than a per-video one. It also gets its own new
     * AdvBean holding the course-wide ad source and the pre, mid and post category ids.
     */
    public DetailBean(CourseInfo info) {
        title = info.title;
        subtitle = info.subtitle;
        plid = info.plid;
        imgPath = info.imgpath;
        school = info.school;
        director = info.director;
        playCount = info.playcount;
        updatedPlayCount = info.updated_playcount;
        type = info.type;
        description = info.description;
        includeVirtual = info.include_virtual;
        ccPic = info.ccPic;
        ccUrl = info.ccUrl;
        tags = info.tags;
        source = info.source;
        hits = info.hits;
        largeImgurl = info.largeimgurl;
        ltime = info.ltime;

        // videoList
        if (info.videoList.size() > 0) {
            videoList = new ArrayList<>();
        }
        for (VideoInfo v : info.videoList) {
            VideoBean b = new VideoBean();
            b.mid = v.mid;
            b.plid = info.plid;
            b.title = v.title;
            b.mLength = v.mlength;
            b.imgPath = v.imgpath;
            b.pNumber = v.pnumber;
            b.commentId = v.commentid;
            b.subtitle = v.subtitle;
            b.subtitleLanguage = v.subtitle_language;
            b.webUrl = v.weburl;
            b.protoVersion = v.protoVersion;

            // The mp4Hd fields are filled from the VideoInfo's mp4 size and repo video URL, each
            // with its Origin counterpart.
            b.mp4HdSize = v.mp4size;
            b.mp4HdSizeOrign = v.mp4SizeOrigin;
            b.mp4HdUrl = v.repovideourl;
            b.mp4HdUrlOrign = v.repovideourlOrigin;

            b.advLink = v.mAdLink;
            b.subList = v.subList;

            // A fresh AdvBean per video, so changing one video's ad info does not change
            // another's.
            b.advInfo = new AdvBean();
            b.advInfo.advSource = info.adSource;
            b.advInfo.advPreId = info.adPreCategory;
            b.advInfo.advMidId = info.adMidCategory;
            b.advInfo.advPosId = info.adPostCategory;
            videoList.add(b);
        }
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

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPlid() {
        return plid;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getSchool() {
        return school;
    }

    public String getDirector() {
        return director;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getUpdatedPlayCount() {
        return updatedPlayCount;
    }

    public String getType() {
        return type;
    }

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

    public long getHits() {
        return hits;
    }

    public String getLargeImgurl() {
        return largeImgurl;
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

    public void setRecommendList(List<ContentInfo> recommendList) {
        this.recommendList = recommendList;
    }

    public boolean isDefaultPlan() {
        return isDefaultPlan;
    }

    public void setDefaultPlan(boolean defaultPlan) {
        isDefaultPlan = defaultPlan;
    }

    @Override
    public boolean isStore() {
        return isStore;
    }

    public int isPlayCollect() {
        return isPlayCollect;
    }

    public void setIsPlayCollect(int isPlayCollect) {
        this.isPlayCollect = isPlayCollect;
    }

    @Deprecated
    public void setPlayId(int playId) {
        this.playId = playId;
    }

    @Deprecated
    public int getPlayId() {
        return playId;
    }

    /**
     * setIsStore and the interface's setStore both write the same isStore field.
     */
    public void setIsStore(boolean isStore) {
        this.isStore = isStore;
    }

    @Deprecated
    public String getCourseListKey() {
        return courseListKey;
    }

    @Deprecated
    public void setCourseListKey(String courseListKey) {
        this.courseListKey = courseListKey;
    }

    /**
     * Always reports IDetailBean.TYPE_VIDEO (0); setMediaType below does not change this.
     */
    @Override
    public int getMediaType() {
        return 0;
    }

    /**
     * Counts videoList only, so a bean built from a course with 3 videos returns 3, and one with a
     * null list returns 0.
     */
    @Override
    public int getContentCount() {
        return videoList == null ? 0 : videoList.size();
    }

    /**
     * The audio play methods here return a fixed null or 0, and the matching setters ignore their
     * argument, so values set through the interface cannot be read back.
     */
    @Override
    public String getAudioPlayCourseListKey() {
        return null;
    }

    @Override
    public int getAudioPlayId() {
        return 0;
    }

    @Override
    public void setAudioPlayCourseListKey(String courseListKey) {

    }

    @Override
    public void setMediaType(int mediaType) {

    }

    @Override
    public void setAudioPlayId(int audioPlayId) {

    }

    @Override
    public int isAudioPlayCollect() {
        return 0;
    }

    @Override
    public void setAudioPlayCollect(int audioPlayCollect) {

    }

    /**
     * getContentList, getShareBean, getSubNumFollowCount and getSubInfo return null or 0 for this
     * type, so callers holding an IDetailBean must handle those results.
     */
    @Override
    public List getContentList() {
        return null;
    }

    @Override
    public ShareBean getShareBean() {
        return null;
    }

    @Override
    public int getSubNumFollowCount() {
        return 0;
    }

    @Override
    public SubInfo getSubInfo() {
        return null;
    }

    @Override
    public void setStore(boolean isStore) {
        this.isStore = isStore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor must mirror exactly; adding or
     * reordering one write without the matching read shifts every later value. Booleans go out as
     * a single byte, 1 or 0.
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
        dest.writeByte(this.isStore ? (byte) 1 : (byte) 0);
        dest.writeInt(this.playId);
        dest.writeInt(this.isPlayCollect);
        dest.writeString(this.courseListKey);
        // Typed lists carry their element count first; a null list is written as a negative count,
        // which createTypedArrayList reads back as null.
        dest.writeTypedList(this.videoList);
        dest.writeTypedList(this.recommendList);
        dest.writeByte(this.isDefaultPlan ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the same order as writeToParcel, turning any nonzero byte into true; fields that
     * are not written there keep their defaults.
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
        this.ltime = in.readLong();
        this.preAdvSource = in.readInt();
        this.midAdvSource = in.readInt();
        this.posAdvSource = in.readInt();
        this.classifyName = in.readString();
        this.isStore = in.readByte() != 0;
        this.playId = in.readInt();
        this.isPlayCollect = in.readInt();
        this.courseListKey = in.readString();
        // List elements are rebuilt with each element class's own CREATOR, so they must match the
        // element types written by writeTypedList.
        this.videoList = in.createTypedArrayList(VideoBean.CREATOR);
        this.recommendList = in.createTypedArrayList(ContentInfo.CREATOR);
        this.isDefaultPlan = in.readByte() != 0;
    }

    /**
     * Lets the Android framework rebuild a DetailBean from a Parcel and allocate typed arrays of
     * it.
     */
    public static final Creator<DetailBean> CREATOR = new Creator<DetailBean>() {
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
     * Prints only plid, title and imgPath. For example, plid 42, title Intro and an unset imgPath
     * give "plid: 42 title: Intro imgPath: null".
     */
    @Override
    public String toString() {
        return new StringBuffer().append("plid: ").append(plid).append(" title: ").append(title)
                .append(" imgPath: ").append(imgPath).toString();
    }

    /**
     * Serializes the whole bean with the shared Gson instance. Any Exception or Error is printed
     * and swallowed, and an empty string is returned instead.
     */
    public String toJson() {
        try {
            return GsonHolder.getGson().toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    /**
     * super.clone copies every field by reference, and the two lists are then replaced with new
     * ArrayLists holding the same elements. Adding to or removing from a clone's list leaves the
     * original untouched, but the VideoBean and ContentInfo objects and encouragementInfo stay
     * shared. On CloneNotSupportedException the trace is printed and null is returned.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        DetailBean newBean;
        try {
            newBean = (DetailBean) super.clone();
            if (videoList != null) {
                List<VideoBean> cloneVideoList = new ArrayList<>();
                cloneVideoList.addAll(videoList);
                newBean.setVideoList(cloneVideoList);
            }
            if (recommendList != null) {
                List<ContentInfo> clone = new ArrayList<>();
                clone.addAll(recommendList);
                newBean.setRecommendList(clone);
            }
            return newBean;
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
