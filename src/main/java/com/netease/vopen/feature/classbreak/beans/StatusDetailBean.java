/*
 * Holds one posted status: author, group, text, attached media, counters, sign-in streaks and
 * follow state. Several int flags are exposed as booleans by comparing them with 1, so 0 or any
 * other value reads as false. The mode methods classify a post by which of video, image list and
 * course are non-null. Only isFollow and description can change after creation through setters.
 */
package com.netease.vopen.feature.classbreak.beans;

import com.netease.vopen.feature.newcom.bean.FeedCourse;
import com.netease.vopen.feature.newcom.bean.FeedImage;
import com.netease.vopen.feature.newcom.bean.FeedVideo;
import com.netease.vopen.feature.newcom.bean.GroupSignInfo;
import com.netease.vopen.feature.newcom.bean.SquareGroupInfo;

import java.util.List;

public class StatusDetailBean {

    private int dynamicType; // 动态类型
    public boolean isGoodContent() {
        return getIsSetGreat() == 1;
    }

    private int isSetGreat; // 0:未设精、1:已设精
    private int classBreakId; // 动弹id
    public String getCover() {
        return cover;
    }

    // 头像url
    private String cover;
    // 用户名
    private String name;
    // 用户ID
    private String userid;

    private String groupCover; //群头像
    private String groupName; //群名
    private int imOwner; //是否为群主, 0-普通用户, 1-群主
    private SquareGroupInfo squareGroupInfo;

    public boolean isGroupOwner() {
        return getImOwner() == 1;
    }

    public String getGroupCover() {
        return groupCover;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getImOwner() {
        return imOwner;
    }

    // 动态更新时间
    private long updateTime;
    // 动态创建时间
    private long createTime;
    // 发布动弹的动态内容
    private String content;

    private int comments;

    private int thumbs;

    private int giveThumb;

    private GroupSignInfo groupSignInfo;
    private int totalSign;
    private int continuitySign;
    private int groupId;

    public int getDynamicType() {
        return dynamicType;
    }

    public int getGroupId() {
        return groupId;
    }

    private int userFollowers; //关注的人数

    private int isFollow; //用户是否已经关注
    public boolean isFollow() {
        return isFollow == 1;
    }

    /**
     * Stores 1 or 0, so isFollow reads the same value back.
     */
    public void setFollow(boolean follow) {
        isFollow = follow ? 1 : 0;
    }

    private FeedVideo uploadMediaInfo;
    private List<FeedImage> imgList;
    private FeedCourse courseInfo;

    private String description;

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * An empty image list counts as no images here. If two or more of video, images and course are
     * set, isPureTextMode, isImageMode, isVideoMode and isCourseMode all return false.
     */
    public boolean isPureTextMode() {
        return uploadMediaInfo == null
                && (imgList == null || imgList.isEmpty())
                && courseInfo == null;
    }

    /**
     * Unlike isPureTextMode, a non-null but empty imgList still passes this check, so such a post
     * returns true from both methods.
     */
    public boolean isImageMode() {
        return uploadMediaInfo == null && imgList != null && courseInfo == null;
    }

    /**
     * Requires imgList to be null; an empty but non-null list makes this false even when a video
     * is present.
     */
    public boolean isVideoMode() {
        return uploadMediaInfo != null && imgList == null && courseInfo == null;
    }

    /**
     * Same null rule as isVideoMode: a course post with an empty non-null imgList is not course
     * mode.
     */
    public boolean isCourseMode() {
        return uploadMediaInfo == null && imgList == null && courseInfo != null;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public String getUserid() {
        return userid;
    }

    /**
     * Returns the uploadMediaInfo field under a video name.
     */
    public FeedVideo getVideoInfo() {
        return uploadMediaInfo;
    }

    public List<FeedImage> getImgList() {
        return imgList;
    }

    public FeedCourse getCourseInfo() {
        return courseInfo;
    }

    public String getDescription() {
        return description;
    }

    public int getComments() {
        return comments;
    }

    public int getThumbs() {
        return thumbs;
    }

    public int getGiveThumb() {
        return giveThumb;
    }

    public boolean hasZan() {
        return getGiveThumb() == 1;
    }

    public int getTotalSign() {
        return totalSign;
    }

    public int getContinuitySign() {
        return continuitySign;
    }

    public int getIsSetGreat() {
        return isSetGreat;
    }

    public int getClassBreakId() {
        return classBreakId;
    }

    public int getUserFollowers() {
        return userFollowers;
    }

}
