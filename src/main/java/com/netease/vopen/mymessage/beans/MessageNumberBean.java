/*
 * Holds a type, four message counts and a newest time as public fields.
 */
package com.netease.vopen.mymessage.beans;

/**
 * 功能：消息数量
 */
public class MessageNumberBean {

    public int type;
    public int totalNumber;
    public int focusNumber;
    public int likeNumber;
    public int commentNumber;
    public long newTime;
}
