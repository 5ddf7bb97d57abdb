/*
 * Tags an untyped data payload with one of four plan event kinds, such as joining, quitting or a
 * study-time change. Receivers cast data according to type.
 */
package com.netease.vopen.events;

/**
 * 计划事件
 */
public class PlanEvent {
    public enum PlanEventType {
        JOIN_PLAN_EVENT, // 报名
        QUITE_PLAN_EVENT, // 退出
        CHANGE_TIME_SETTING_EVENT, // 修改学习时间
        STUDY_TIME_CHANGED_EVENT // 学习时间已修改
    }

    public PlanEventType type;
    public Object data;

    public PlanEvent(PlanEventType type, Object data) {
        this.type = type;
        this.data = data;
    }
}
