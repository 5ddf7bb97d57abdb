/*
 * Carries one control code that only a getter exposes, so it stays fixed once built.
 */
package com.netease.vopen.event;

/**
 * 播放器控制事件，300 暂停视频
 */
public class PlayerControlEvent {
    private int type;

    public PlayerControlEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
