/*
 * Holds a bind outcome in three public fields, set by the constructor and writable later.
 */
package com.netease.vopen.event;

/**
 * 绑定结果事件：callback 为发起绑定的 js 回调名，result 1 成功、0 失败
 */
public class BindResultEvent {
    public String callback;
    public int result;
    public String message;

    public BindResultEvent(String callback, int result, String message) {
        this.callback = callback;
        this.result = result;
        this.message = message;
    }
}
