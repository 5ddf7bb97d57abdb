/*
 * Holds one interest tag of the community guide and the groups listed under it, each with names,
 * pictures and selection state. Both levels carry a select flag and a selects number that only
 * their own setters change. Nothing here keeps them consistent with each other or with the groups
 * below, so code that toggles a tag or group must update both. groupList may be null when no
 * groups were sent.
 */
package com.netease.vopen.feature.newcom.guide.bean;

import java.util.List;

/**
 * An interest tag of the community guide with its look and the groups it suggests; selects counts the chosen ones.
 */
public class CommunityGuideTag {

    private int tagId;
    private String tagName;
    /**
     * background and backgroundSelected are stored side by side; this class does not choose
     * between them, whatever select holds.
     */
    private String background;
    private String backgroundSelected;
    /**
     * select and selects are independent fields, and setting one leaves the other unchanged.
     */
    private boolean select;
    private int selects;
    private List<GroupTag> groupList;

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBackgroundSelected() {
        return backgroundSelected;
    }

    public void setBackgroundSelected(String backgroundSelected) {
        this.backgroundSelected = backgroundSelected;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getSelects() {
        return selects;
    }

    public void setSelects(int selects) {
        this.selects = selects;
    }

    /**
     * Returns the stored list itself, possibly null, so changes made through it change this tag.
     */
    public List<GroupTag> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<GroupTag> groupList) {
        this.groupList = groupList;
    }

    /**
     * A group listed under a tag. Its own select and selects pair is independent of the tag's pair
     * and of the other groups.
     */
    public static class GroupTag {

        private int groupId;
        private String groupName;
        private String groupImage;
        private String guidanceTips;
        private boolean select;
        private int selects;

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

        public String getGroupImage() {
            return groupImage;
        }

        public void setGroupImage(String groupImage) {
            this.groupImage = groupImage;
        }

        public String getGuidanceTips() {
            return guidanceTips;
        }

        public void setGuidanceTips(String guidanceTips) {
            this.guidanceTips = guidanceTips;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public int getSelects() {
            return selects;
        }

        public void setSelects(int selects) {
            this.selects = selects;
        }
    }
}
