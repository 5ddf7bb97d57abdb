/*
 * Serializable plan detail holding descriptive fields, the last-learned item, encouragement info,
 * certificate info and a directory of named sections, each with its own ContentListBean list.
 */
package com.netease.vopen.feature.studycenter.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 确认学习计划后展现的 学习计划列表页
 */

public class SCPlanDetailBean implements Serializable {
    public String planKey;
    public String name;
    public String description;
    public String image;
    public int duration;
    public List<String> applicable;
    public List<Knowledge> knowledge;
    public int joinStatus;
    public ContentListBean lastLearn;
    public EncouragementInfo encouragementInfo;
    public List<PlanDirBean> dirList;
    public PlanCertInfo planCertInfo;

    /**
     * Also implements Serializable, because the enclosing bean's dirList holds these objects and
     * Java serialization needs every element to be serializable.
     */
    public static class PlanDirBean implements Serializable {
        public String name;
        public List<ContentListBean> contentList;
    }
}
