/*
 * Holds a course menu's detail as parsed from the response. Most header fields are private and
 * read-only. Only collect and courseCnt have setters, so they are the only header values that can
 * be changed in place without reloading. The plan fields targetStatus and targetPlanType are
 * public and are read or written directly. Each entry of the content page is a CourseContentInfo,
 * and a ProcessInfo nested in it gives the user's progress.
 */
package com.netease.vopen.feature.coursemenu.beans;

import java.util.List;

/**
 * A course menu (course order) as the detail endpoint returns it: its header, the study plan it
 * belongs to and one page of its contents (cursor = where the next page starts).
 */
public class CourseOrderDetailBean {

    /** 1 when the user has joined the menu's study plan. */
    public int targetStatus;
    public int targetPlanType;
    private String courseListKey;
    private String name;
    private String description;
    private String bgImg;
    private int visible;
    private int isDefault;
    private int isGood;
    private int storeCnt;
    private int courseCnt;
    private int collect;
    private int studyCount;
    private String userId;
    private String userName;
    private String userImg;
    /**
     * Pass this value back when requesting the menu's next page of contents.
     */
    private String cursor;
    private List<CourseContentInfo> contentInfoList;

    public String getCourseListKey() {
        return courseListKey;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getBgImg() {
        return bgImg;
    }

    public int getVisible() {
        return visible;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public int getIsGood() {
        return isGood;
    }

    public int getStoreCnt() {
        return storeCnt;
    }

    public int getCourseCnt() {
        return courseCnt;
    }

    public int getCollect() {
        return collect;
    }

    public int getStudyCount() {
        return studyCount;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getCursor() {
        return cursor;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this bean.
     */
    public List<CourseContentInfo> getContentInfoList() {
        return contentInfoList;
    }

    /**
     * These two setters let the saved count and the content count be updated locally after the
     * user acts on the menu.
     */
    public void setCollect(int collect) {
        this.collect = collect;
    }

    public void setCourseCnt(int courseCnt) {
        this.courseCnt = courseCnt;
    }

    /**
     * One content of the menu; avalible is 1 while it can still be opened.
     */
    public static class CourseContentInfo {
        private int id;
        private int type;
        private String typeId;
        private String pid;
        private String mid;
        private String title;
        private String imageUrl;
        private int avalible;
        private int episodes;
        private int playCount;
        /**
         * Progress for this content; its rate is read as a fraction of the whole.
         */
        private ProcessInfo processInfo;

        public int getId() {
        return id;
    }

        public int getType() {
        return type;
    }

        public String getTypeId() {
        return typeId;
    }

        public String getPid() {
        return pid;
    }

        public String getMid() {
        return mid;
    }

        public String getTitle() {
        return title;
    }

        public String getImageUrl() {
        return imageUrl;
    }

        public int getAvalible() {
        return avalible;
    }

        public int getEpisodes() {
        return episodes;
    }

        public int getPlayCount() {
        return playCount;
    }

        public ProcessInfo getProcessInfo() {
        return processInfo;
    }
    }

    /**
     * How far the user got in a content, 0 to 1.
     */
    public static class ProcessInfo {
        /**
         * For example, 0.5 means halfway and 1 means finished.
         */
        public double processRate;
    }
}
