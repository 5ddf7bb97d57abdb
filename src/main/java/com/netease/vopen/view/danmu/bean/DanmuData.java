package com.netease.vopen.view.danmu.bean;

/**
 * One danmu line of the community square: who did what (type 1 joined a group, 5 entered the community,
 * 6 caught by the current user, ...), with the group, idea or like count it names.
 */
public class DanmuData {

    private String id;
    private int type;
    private String userId;
    private String nickname;
    private String avatar;
    private int groupId;
    private String groupName;
    private int classbreakId;
    private String likeNum;
    private String catchUserId;
    private String catchNickname;
    private int catchNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getClassbreakId() {
        return classbreakId;
    }

    public void setClassbreakId(int classbreakId) {
        this.classbreakId = classbreakId;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getCatchUserId() {
        return catchUserId;
    }

    public void setCatchUserId(String catchUserId) {
        this.catchUserId = catchUserId;
    }

    public String getCatchNickname() {
        return catchNickname;
    }

    public void setCatchNickname(String catchNickname) {
        this.catchNickname = catchNickname;
    }

    public int getCatchNum() {
        return catchNum;
    }

    public void setCatchNum(int catchNum) {
        this.catchNum = catchNum;
    }
}
