/*
 * One group as shown on the group square. It holds the same basic group data as GroupBasicInfo
 * plus a local isAdd flag and exposure-tracking fields. Except for isPartIn, isAdd, the tracking
 * fields and evPosition, its fields have getters only.
 */
package com.netease.vopen.feature.newcom.bean;

import com.netease.vopen.util.galaxy.EVTimeTracker;

public class SquareGroupInfo implements EVTimeTracker {

    private int groupId;
    private String cover;
    private String title;
    private int partIns;
    private int contents;
    private int imOwner;
    private int isPartIn;
    private int setNotify;
    private String owner;
    private String createTime;
    private String templateContent;
    private String desc;
    private String ownerCover;
    private String ownerActivityImg;
    /**
     * A client-side flag that starts false and changes only through setAdd. No other member reads
     * or writes it.
     */
    private boolean isAdd = false;

    /**
     * Takes the raw int, while getIsPartIn returns a boolean. Only 1 reads back as joined.
     */
    public void setIsPartIn(int inPart) {
        this.isPartIn = inPart;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public int getPartIns() {
        return partIns;
    }

    public int getImOwner() {
        return imOwner;
    }

    /**
     * Converts the int to a boolean, so a value of 1 returns true and 0 or any other value returns
     * false.
     */
    public boolean getIsPartIn() {
        return isPartIn == 1;
    }

    public int getSetNotify() {
        return setNotify;
    }

    public int getContents() {
        return contents;
    }

    public String getOwner() {
        return owner;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTemplateContent() {
        return templateContent;
    }

    public String getDesc() {
        return desc;
    }

    public String getOwnerCover() {
        return ownerCover;
    }

    public String getOwnerActivityImg() {
        return ownerActivityImg;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    /**
     * evBeginTime is public, so it can also be changed without going through setEVBeginTime.
     * refreshTime and evPosition are private and change only through their setters.
     */
    public long evBeginTime;
    private long refreshTime;
    private int evPosition;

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

    public int getEvPosition() {
        return evPosition;
    }

    /**
     * Stores a list position for tracking. The value is kept as given, with no range check.
     */
    public void setEvPosition(int position) {
        evPosition = position;
    }
}
