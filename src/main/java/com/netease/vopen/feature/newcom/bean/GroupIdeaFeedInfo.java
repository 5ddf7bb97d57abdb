/*
 * One post in a group feed. It holds author data (sign-in counts, follow state, profile, identity
 * details), post content (text, images, video or course, topic), counters and flags, group
 * context, and exposure-tracking timestamps. Several flags are ints where 1 means true, turned
 * into booleans by helpers such as isFollow or isSetTop. The is...Mode() methods classify the post
 * from dynamicType and imgList. The EVTimeTracker methods only store and return begin and refresh
 * times.
 */
package com.netease.vopen.feature.newcom.bean;

import com.netease.vopen.beans.UserExtInfo;
import com.netease.vopen.util.galaxy.EVTimeTracker;

import java.io.Serializable;
import java.util.List;

public class GroupIdeaFeedInfo implements EVTimeTracker, Serializable {
    private static final long serialVersionUID = 1L;

    private int totalSign;// 总签到天数
    private int continuitySign;//连续签到天数
    private int isFollow;// 是否已关注
    private int isSign;// 是否已签到
    private String cover;// 大头像url
    private String activityFrame;// 活动头像框url
    private String description;// 简介
    private String name;// 名字
    private String score;// 成绩
    private int isSetGreat;// 是否设置好内容：1-是,0-否
    private int isSetTop;// 是否置顶：1-是,0-否
    /**
     * Drives the is...Mode() checks. 1 is text or images, 2 is video, 3 or 4 is course, and 99 is
     * topic.
     */
    private int dynamicType;
    private int contentType;
    private int classBreakId;
    private int comments;
    private int thumbs;
    private String userid;
    private String signature;//个性签名
    private FeedVideo uploadMediaInfo;
    private List<FeedImage> imgList;
    private FeedCourse courseInfo;
    private long updateTime;
    private long createTime;
    private long topicId;
    private String topicName;
    private int topicType;
    private int userFollowers;// 用户关注数
    private int partIns;
    private int imOwner;//是否是小组管理者：1-是,0-否
    private String groupCover;//小组头像(如有)
    private String groupName;//小组名称(如有)
    private int isOwner;//是否是自己：1-是,0-否
    private int position;// 位置
    private int giveThumb;// 点赞（0:未点赞，1:已点赞）
    private int groupId;// 所属小组id
    private int emoji;
    /**
     * Backing fields for the EVTimeTracker methods below. They are plain storage with no logic.
     */
    private long evBeginTime;
    private long refreshTime;
    private int userType;
    private UserExtInfo userExtInfo;//身份详情

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public String getActivityFrame() {
        return activityFrame;
    }


    /**
     * Type 1 counts as pure text when imgList is null or empty. Example: dynamicType 1 with no
     * images is true; the same post with 3 images is false.
     */
    public boolean isPureTextMode() {
        if (getDynamicType() == 1 && (imgList == null || imgList.isEmpty()))
            return true;
        return false;
    }


    /**
     * The complement of isPureTextMode within type 1. Exactly one of the two is true whenever
     * dynamicType is 1.
     */
    public boolean isImageMode() {
        if (getDynamicType() == 1 && imgList != null && !imgList.isEmpty())
            return true;
        return false;
    }

    public boolean isVideoMode() {
        return getDynamicType() == 2;
    }


    /**
     * Both 3 and 4 map to course mode. Neither this method nor the others tell them apart.
     */
    public boolean isCourseMode() {
        return getDynamicType() == 3 || getDynamicType() == 4;
    }

    /**
     * Topic posts use 99 here, not a value in the 1–4 range.
     */
    public boolean isTopicMode() {
        return getDynamicType() == 99;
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

    /**
     * Reads the group-manager flag imOwner. This is separate from isOwner(), which reads the
     * isOwner field.
     */
    public boolean imIsGroupOwner() {
        return getImOwner() == 1;
    }

    public boolean isOwner() {
        return isOwner == 1;
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userid;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getThumbs() {
        return thumbs;
    }

    public void setThumbs(int thumbs) {
        this.thumbs = thumbs;
    }

    public int getGiveThumb() {
        return giveThumb;
    }

    /**
     * True only when giveThumb is 1.
     */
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

    public int getGroupId() {
        return groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * The post's id is stored in classBreakId.
     */
    public int getIdeaId() {
        return classBreakId;
    }

    /**
     * Changes only giveThumb. thumbs is not adjusted, so callers update the count through
     * setThumbs.
     */
    public void setVote(boolean vote) {
        if (vote)
            giveThumb = 1;
        else
            giveThumb = 0;
    }

    public int getUserFollowers() {
        return userFollowers;
    }

    public int getDynamicType() {
        return dynamicType;
    }

    public void setDynamicType(int type) {
        dynamicType = type;
    }

    /**
     * Reads isSetGreat, which setGreat writes with a raw int. Only 1 counts as good content.
     */
    public boolean isGoodContent() {
        return getIsSetGreat() == 1;
    }

    public void setGreat(int great) {
        this.isSetGreat = great;
    }

    /**
     * setTop stores any int, but only 1 reads back as true here.
     */
    public boolean isSetTop() {
        return isSetTop == 1;
    }

    public void setTop(int top) {
        isSetTop = top;
    }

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

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isFollow() {
        return isFollow == 1;
    }

    /**
     * Stores the boolean as 1 or 0 to match how isFollow() reads it.
     */
    public void setFollow(boolean isFocus) {
        this.isFollow = isFocus ? 1 : 0;
    }

    public String getSignature() {
        return signature;
    }

    public int getContentType() {
        return contentType;
    }

    public int getPartIns() {
        return partIns;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSign() {
        return isSign == 1;
    }

    @Override
    public void setEVBeginTime(long beginTime) {
        evBeginTime = beginTime;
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
    public void setEVRefreshTime(long time) {
        refreshTime = time;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getEmoji() {
        return emoji;
    }

    public UserExtInfo getUserExtInfo() {
        return userExtInfo;
    }

    public void setUserExtInfo(UserExtInfo userExtInfo) {
        this.userExtInfo = userExtInfo;
    }
}
