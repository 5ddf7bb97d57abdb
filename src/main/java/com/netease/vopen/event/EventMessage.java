/*
 * Pairs one question-and-answer action type with an untyped payload whose kind depends on the
 * type; VoteEvent reuses it for likes.
 */
package com.netease.vopen.event;

/**
 * 问答事件
 */
public class EventMessage {
    public enum EventType {
        NEW_QSTN_EVENT, // 新发送提问事件
        NEW_RPLY_EVENT, // 新回复事件
        DEL_QSTN_EVENT, // 删除事件
        EDIT_QSTN_EVENT, // 编辑事件
        EVENT_NEW_IDEA, EVENT_DEL_IDEA_DTL, EVENT_COLLECT_QSTN, // 想法发布/删除，收藏问题
        EVENT_VOTE_ADD, EVENT_VOTE_DEL, EVENT_CMT_CHANGE, // 点赞/取消，评论数变化
        EVENT_ADD_CARE, EVENT_CANCEL_CARE, // 关注/取消关注
        EVENT_IDEA_GOOD, EVENT_IDEA_NOTICE, EVENT_IDEA_UN_NOTICE, // 加精，置顶/取消置顶
        EVENT_ADD_GROUP, EVENT_EXIT_GROUP, // 加入/退出小组
        EVENT_UPDATE_SCORE // 分数更新
    }

    public EventType type;
    public Object data;

    /**
     * Stores both values as given; a null type or data is not rejected here.
     */
    public EventMessage(EventType type, Object data) {
        this.type = type;
        this.data = data;
    }
}
