/*
 * Data for the target guide page: target groups per classification, a selection cap, and title and
 * message texts. TargetClassify nests the TargetBean items that belong to each class.
 */
package com.netease.vopen.feature.studycenter.beans;

import java.util.List;

/**
 * 搜索长文视频后展示的目标引导页Bean
 */

public class StudyTargetGuideBean {
    public List<TargetClassify> classifyList;
    public int maxNumSelected;
    public String topTitle;       //展现在标题区
    public String title;         //入门
    public String message;      //对入门的说明

    /**
     * Has the same classification fields as TargetClassify but no item list.
     */
    public static class TargetClassifyBean {    //分类列表及实体对象
        public int classifyId;
        public String classifyName;
        public int weight;
    }

    public static class TargetHeaderBean {
        public String title;
        public String message;
    }

    /**
     * 分类及分类的子目标
     */
    public static class TargetClassify {
        public List<TargetBean> itemList;
        public int classifyId;
        public String classifyName;
        public int weight;
    }
}
