/*
 * Pairs a record kind (video, audio or article) with an untyped payload; VideoRecordData is one
 * shape that payload can take.
 */
package com.netease.vopen.event;

/**
 * 播放记录变化事件
 */
public class VideoRecordEvent {
    public enum VideoRecordEventType {
        RECORD_CHANGE_VIDEO, RECORD_CHANGE_AUDIO, RECORD_CHANGE_ARTICLE
    }

    public VideoRecordEventType type;
    public Object data;

    public VideoRecordEvent(VideoRecordEventType type, Object data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Names one record by course id, mid and pid, with an int timestamp, all stored as given.
     */
    public static class VideoRecordData {
        public String courseId;
        public String mid;
        public String pid;
        public int timestamp;

        public VideoRecordData(String courseId, String mid, String pid, int timestamp) {
            this.courseId = courseId;
            this.mid = mid;
            this.pid = pid;
            this.timestamp = timestamp;
        }
    }
}
