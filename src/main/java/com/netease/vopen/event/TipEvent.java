/*
 * Holds a dialog title and message, stored as given.
 */
package com.netease.vopen.event;

/**
 * 首页提示弹窗事件
 */
public class TipEvent {
    public String title;
    public String message;

    public TipEvent(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
