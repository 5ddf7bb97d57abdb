/*
 * Pairs an integer code with a text message as one event payload.
 */
package com.netease.vopen.event;

/**
 * 事件ID信息
 */
public class IdMessage {

    public int code;

    public String message;

    public IdMessage(int code , String message){
        this.code =code;
        this.message = message;
    }
}
