/*
 * Wraps one public int code, set by the constructor and writable later.
 */
package com.netease.vopen.event;

/**
 * 通用事件，code 100 上报页面停留
 */
public class CommonEvent {
    public int code;

    public CommonEvent(int code) {
        this.code = code;
    }
}
