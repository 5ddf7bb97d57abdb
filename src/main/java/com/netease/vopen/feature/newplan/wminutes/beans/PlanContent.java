/*
 * Parsed data for a plan's content list: the count of finished items and one ContentListBean per
 * content item. The outer class only has getters, so its values come from parsing. The item class
 * has setters for most fields, so items can also be built or changed in code. locked has no setter
 * and can only be cleared, through unLock.
 */
package com.netease.vopen.feature.newplan.wminutes.beans;

import java.util.List;

/**
 * 学习计划的内容列表（/open/mob/plan/contentList.do 的 data）
 */
public class PlanContent {

    private int finished; // 已完成的内容数
    /**
     * Null unless the data supplied a list; getContentList returns it as it is.
     */
    private List<ContentListBean> contentList;

    public int getFinished() {
        return finished;
    }

    public List<ContentListBean> getContentList() {
        return contentList;
    }

    public static class ContentListBean {

        /**
         * Item ids are ints, while rid and plid below are kept as strings.
         */
        private int id; // 内容id
        private int planId;
        private String title;
        private String imageUrl;
        private int contentType; // 2：视频 6：音频
        private int directoryId;
        private String directoryName;
        private float progress; // 百分比，0：未学 -1：看过
        private int participantCount;
        private int commentCount;
        /**
         * Defaults to false when absent from the data.
         */
        private boolean locked;
        private String rid;
        private String plid;

        public int getId() {
            return id;
        }

        public int getPlanId() {
            return planId;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getContentType() {
            return contentType;
        }

        public int getDirectoryId() {
            return directoryId;
        }

        public String getDirectoryName() {
            return directoryName;
        }

        public float getProgress() {
            return progress;
        }

        /**
         * The only field besides the ids and texts that code can change after parsing, apart from
         * clearing locked.
         */
        public void setProgress(float progress) {
            this.progress = progress;
        }

        public int getParticipantCount() {
            return participantCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public boolean isLocked() {
            return locked;
        }

        /**
         * One-way change: no method sets locked back to true.
         */
        public void unLock() {
            locked = false;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPlanId(int planId) {
            this.planId = planId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public void setDirectoryId(int directoryId) {
            this.directoryId = directoryId;
        }

        public void setDirectoryName(String directoryName) {
            this.directoryName = directoryName;
        }

        public void setParticipantCount(int participantCount) {
            this.participantCount = participantCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getPlid() {
            return plid;
        }

        public void setPlid(String plid) {
            this.plid = plid;
        }
    }
}
