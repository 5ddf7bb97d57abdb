/*
 * Carries a collect or uncollect change for one course list, identified by type and id, with
 * optional fields the longer constructors fill.
 */
package com.netease.vopen.event;

/**
 * 课单收藏/取消收藏事件
 */
public class CourseOrderEvent {
    public enum CourseOrderEventType {
        EVENT_COURSE_ORDER_DETAIL_STORE_OR_DELETE, // 课单详情收藏/取消
        EVENT_FREE_VIDEO_COURSE_ORDER_STORE_OR_DELETE, // 免费视频课单收藏/取消
        EVENT_VIDEO_COURSE_ORDER_STORE_OR_DELETE, // 视频课单收藏/取消
        EVENT_AUDIO_COURSE_ORDER_STORE_OR_DELETE // 音频课单收藏/取消
    }

    public CourseOrderEventType type;
    public String id;
    public String plid;
    public int playId;
    // 1 已收藏，0 未收藏
    public int status;

    /**
     * Leaves status 0, which reads as not collected, plid null and playId 0.
     */
    public CourseOrderEvent(CourseOrderEventType type, String id) {
        this.type = type;
        this.id = id;
    }

    /**
     * Sets status but leaves plid null and playId 0; only the five-argument form fills all fields.
     */
    public CourseOrderEvent(CourseOrderEventType type, String id, int status) {
        this.type = type;
        this.id = id;
        this.status = status;
    }

    public CourseOrderEvent(CourseOrderEventType type, String id, String plid, int playId, int status) {
        this.type = type;
        this.id = id;
        this.plid = plid;
        this.playId = playId;
        this.status = status;
    }
}
