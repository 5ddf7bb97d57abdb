/*
 * Event object posted on an EventBus. type holds one of the EVENT_ values, from names the source
 * page, typeInfo carries plan keys, and message carries error text.
 */
package com.netease.vopen.feature.studycenter.beans;

/**
 * 跳过/学习/讨论等的动作
 */

public class StudyPlanEvent {
    /**
     * StudyPlanJoinRequest posts EVENT_JOIN_SUCCESS and EVENT_JOIN_ERROR, and subscribers compare
     * type against these values.
     */
    public static int EVENT_SKIP = 1;
    public static int EVENT_JOIN_SUCCESS = 2;
    public static int EVENT_JOIN_ERROR = 3;
    public static int EVENT_SHOW_DISCUSS_BUBBLE = 4;

    public String from; // study_center：学习中心页学习计划 study_plan：学习计划页 target_list：学习目标页
    public String typeInfo;
    public int type;
    public String message;
}
