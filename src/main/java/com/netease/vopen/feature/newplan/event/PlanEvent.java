/*
 * Pairs an event kind from PlanEventType with a payload typed only as Object. Receivers must check
 * the type before casting data.
 */
package com.netease.vopen.feature.newplan.event;

public class PlanEvent {

    public PlanEventType type;
    public Object data;

    public PlanEvent(PlanEventType type, Object data) {
        this.type = type;
        this.data = data;
    }

    /**
     * The plan actions an event can report, such as joining, quitting, changing time settings,
     * skipping, and adding or deleting default plan content.
     */
    public enum PlanEventType {

        // 推荐我制定动作
        FORMULATE_PLAN_EVENT,
        // 推荐我制定动作，学习时长
        FORMULATE_PLAN_EVENT_FROM_TIME,
        // 加入制定学习
        JOIN_PLAN_EVENT,
        // 退出制定学习
        QUITE_PLAN_EVENT,
        // 修改学习时长设置
        CHANGE_TIME_SETTING_EVENT,
        // 跳过制定学习阶段
        FORMULATE_PLAN_SKIP_EVENT,
        // 更新制定学习成功
        UPDATE_PLAN_SUCCESS,
        // 学习制定学习
        PLAN_STUDY_EVENT,

        // 添加默认制定学习内容
        ADD_DEFAULT_PLAN_CONTENT_EVENT,

        // 删除引导阶段的默认创建的制定学习
        DELETE_DEFAULT_PLAN_CONTENT_EVENT,

    }

}
