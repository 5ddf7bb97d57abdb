/*
 * Wraps one int state code as a public field the constructor sets.
 */
package com.netease.vopen.event;

/**
 * 首页状态事件：100 首页创建，200/300 首页数据就绪
 */
public class AppStateEvent {
    public int state;

    public AppStateEvent(int state) {
        this.state = state;
    }
}
