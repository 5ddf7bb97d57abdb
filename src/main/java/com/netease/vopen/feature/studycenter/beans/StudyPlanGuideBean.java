/*
 * Plan guide result for one target: the target's name and headline, its join count with some
 * joined users, and the recommended PlanBean list.
 */
package com.netease.vopen.feature.studycenter.beans;

import java.util.List;

/**
 * 搜索目标后展示的学习计划引导bean
 */

public class StudyPlanGuideBean {
    public int targetId;
    public String headLineMessage;
    public String targetName;
    public int joinCount;
    public List<String> joinUserList;
    public List<PlanBean> planList;
}
