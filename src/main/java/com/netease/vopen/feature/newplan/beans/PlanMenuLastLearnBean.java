/*
 * Read-only holder for the item last learned in a plan. It has only getters and no constructor
 * taking values, so its fields keep their defaults (0 or null) unless they are filled by
 * reflection, as JSON parsing does. The plan, content and directory ids are ints, while the
 * course, lesson and premium-course ids are strings.
 */
package com.netease.vopen.feature.newplan.beans;

/**
 * 上次学习的内容（计划课单 / 我的计划的“继续学习”）
 */
public class PlanMenuLastLearnBean {

    private int planId; // 计划id
    private int planContentId; // 计划内容id
    private int directoryId; // 目录id
    private int contentType; // 2：视频 6：音频 141：精品课视频
    private String title; // 标题
    private String plid; // 课程id
    private String rid; // 课时id
    private String refId; // 精品课id

    public int getPlanId() {
        return planId;
    }

    public int getPlanContentId() {
        return planContentId;
    }

    public int getDirectoryId() {
        return directoryId;
    }

    public int getContentType() {
        return contentType;
    }

    public String getTitle() {
        return title;
    }

    public String getPlid() {
        return plid;
    }

    public String getRid() {
        return rid;
    }

    public String getRefId() {
        return refId;
    }
}
