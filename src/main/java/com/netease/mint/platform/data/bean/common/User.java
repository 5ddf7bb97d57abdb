/*
 * Holds a user's profile as plain data, with optional nested anchor, private and room-feature
 * objects and a badge list. Six String getters (userId, accid, nick, avatar, intro, identityBadge)
 * turn a null field into an empty string, while getCity, the list and the nested objects return
 * null as stored. The isAnchor, isFollowing and isFamily flags each have two getter and setter
 * pairs that read and write the same field.
 */
package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field, nested objects included. So a non-null
 * anchor, userPrivate, anchorPrivate, userRoomFeature or badge list must itself be serializable,
 * or writing the User throws NotSerializableException. No serialVersionUID is declared, so the JVM
 * computes one from the class shape, and adding or removing a field makes earlier serialized
 * copies unreadable.
 */
public class User extends BaseBean implements Serializable {

    private String userId;                  // 用户ID
    private int userNum;          // 用户NUM
    private int niceUserNum;
    private String accid;
    private String nick;                    // 昵称
    private String avatar;                  // 头像URL
    private int wealthLevel;                // 财富等级
    private String intro;                   // 用户介绍
    private int followCount;                // 关注数
    private int followedCount;              // 粉丝数
    private int userType;                   // 用户类型
    private int sex;                        // 性别
    private int familyId;                   // 家族ID
    private List<BadgeBean> badgeList;              // 徽章列表
    private String identityBadge;           // 身份徽章
    private boolean isAnchor;                      // 是否是主播
    private boolean isFollowing;                   // 是否已关注
    private boolean isFamily;                      // 是否为家族成员
    private UserRoomFeature userRoomFeature;  // 用户的Room特征

    /**
     * city has no access modifier, so classes in this package can set it directly. getCity returns
     * null, not an empty string, when it is unset.
     */
    String city;

    private Anchor anchor;                // 主播信息

    private UserPrivate userPrivate;      // 个人信息
    private AnchorPrivate anchorPrivate;    // 主播个人信息

    private int verifiedType;

    private int wealthLevelBadge;


    // --- 属性访问方法 ---

    public String getUserId() {
        // Because null becomes "", a caller cannot tell an unset id from an empty one through this
        // getter: setUserId(null) followed by getUserId() gives "".
        return userId == null ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public int getNiceUserNum() {
        return niceUserNum;
    }

    public void setNiceUserNum(int niceUserNum) {
        this.niceUserNum = niceUserNum;
    }

    public String getAccid() {
        return accid == null ? "" : accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getNick() {
        return nick == null ? "" : nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar == null ? "" : avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public String getIntro() {
        return intro == null ? "" : intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getFollowedCount() {
        return followedCount;
    }

    public void setFollowedCount(int followedCount) {
        this.followedCount = followedCount;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public List<BadgeBean> getBadgeList() {
        // Returns the stored list or null, with no empty list put in its place, so callers that
        // iterate it must check for null first.
        return badgeList;
    }

    public void setBadgeList(List<BadgeBean> badgeList) {
        this.badgeList = badgeList;
    }

    public String getIdentityBadge() {
        return identityBadge == null ? "" : identityBadge;
    }

    public void setIdentityBadge(String identityBadge) {
        this.identityBadge = identityBadge;
    }
    /**
     * isIsAnchor/setIsAnchor and isAnchor/setAnchor(boolean) below both use the isAnchor field, so
     * a value written through either pair is read back by both. The same holds for the following
     * and family pairs.
     */
    public boolean isIsAnchor() { return isAnchor; }

    public void setIsAnchor(boolean isAnchor) { this.isAnchor = isAnchor; }

    public boolean isIsFollowing() { return isFollowing; }

    public void setIsFollowing(boolean isFollowing) { this.isFollowing = isFollowing; }

    public boolean isIsFamily() { return isFamily; }

    public void setIsFamily(boolean isFamily) { this.isFamily = isFamily; }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isAnchor() {
        return isAnchor;
    }

    /**
     * Overloaded with setAnchor(Anchor): a boolean argument sets the isAnchor flag.
     * setAnchor(null) can only resolve to the Anchor version, since a boolean parameter cannot
     * take null, and so clears the anchor object instead.
     */
    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setFollowing(boolean following) {
        isFollowing = following;
    }

    public boolean isFamily() {
        return isFamily;
    }

    public void setFamily(boolean family) {
        isFamily = family;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
    }

    public UserPrivate getUserPrivate() {
        return userPrivate;
    }

    public void setUserPrivate(UserPrivate userPrivate) {
        this.userPrivate = userPrivate;
    }

    public AnchorPrivate getAnchorPrivate() {
        return anchorPrivate;
    }

    public void setAnchorPrivate(AnchorPrivate anchorPrivate) {
        this.anchorPrivate = anchorPrivate;
    }

    public int getVerifiedType() {
        return verifiedType;
    }

    public void setVerifiedType(int verifiedType) {
        this.verifiedType = verifiedType;
    }

    public int getWealthLevelBadge() {
        return wealthLevelBadge;
    }

    public void setWealthLevelBadge(int wealthLevelBadge) {
        this.wealthLevelBadge = wealthLevelBadge;
    }

    public UserRoomFeature getUserRoomFeature() {
        return userRoomFeature;
    }

    public void setUserRoomFeature(UserRoomFeature userRoomFeature) {
        this.userRoomFeature = userRoomFeature;
    }
}
