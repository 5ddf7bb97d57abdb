/*
 * Tags an untyped data payload with one of four Q&A event kinds: new question, new reply, deletion
 * or edit.
 */
package com.netease.vopen.events;

/**
 * 问答事件
 */
public class QaEvent {
    public enum QaEventType {
        NEW_QSTN_EVENT, // 新发送提问事件
        NEW_RPLY_EVENT, // 新回复事件
        DEL_QSTN_EVENT, // 删除事件
        EDIT_QSTN_EVENT // 编辑事件
    }

    public QaEventType type;
    public Object data;

    public QaEvent(QaEventType type, Object data) {
        this.type = type;
        this.data = data;
    }
}
