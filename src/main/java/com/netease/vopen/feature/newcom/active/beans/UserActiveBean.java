/*
 * Holds one activity entry as read-only data. The values are produced by parsing the list response
 * against a TypeToken of this type, and the presenter passes lists of these objects to the view
 * without changing them.
 */
package com.netease.vopen.feature.newcom.active.beans;

/**
 * 活动信息
 */
public class UserActiveBean {

    /**
     * No setters exist, so a field missing from the parsed data keeps Java's default of 0 or null.
     */
    private int id;

    private String name;

    private String description;

    private String image;

    private String photoFrame;

    private String activityUrl;

    private int joinStatus;

    private long startTime;

    private long endTime;

    private long publishTime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getPhotoFrame() {
        return photoFrame;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getPublishTime() {
        return publishTime;
    }
}
