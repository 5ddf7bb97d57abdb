/*
 * Pairs a timer action with an untyped payload; nothing here checks what data holds.
 */
package com.netease.vopen.event;

/**
 * 音频定时关闭事件
 */
public class AudioEvent {
    public enum AudioEventType {
        AUDIO_TIMER_START, AUDIO_TIMER_STOP
    }

    public AudioEventType type;
    public Object data;

    public AudioEvent(AudioEventType type, Object data) {
        this.type = type;
        this.data = data;
    }
}
