package com.netease.vopen.feature.newplan.beans;

/**
 * 计划预览
 */
public class PlanPreviewBean {

    /**
     * contentType : 1
     * duration : 5014
     * count : 6
     * title : 1.俄罗斯方块
     */

    private int contentType; //1=视频；2=音频;
    private int duration;//本栏目总时长,单位 s
    private int count; //	本栏目总集数
    private String title;//专栏title

    /**
     * Only getters: nothing in this class assigns these fields, so they stay 0 or null unless
     * filled reflectively.
     */
    public int getContentType() {
        return contentType;
    }

    public int getDuration() {
        return duration;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }
}
