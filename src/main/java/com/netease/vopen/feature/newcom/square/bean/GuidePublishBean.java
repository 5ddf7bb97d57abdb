package com.netease.vopen.feature.newcom.square.bean;

/**
 * What the community guide hands to the square after joining: the chosen group (-1 = none) and its publish hint.
 */
public class GuidePublishBean {

    private int groupId;
    private String groupName;
    private String content;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
