/*
 * Holds a name, a user key and a count of notices.
 */
package com.netease.vopen.beans;

/**
 * 系统通知消息
 *
 */
public class CampusDialogInfo{
    public String name;
    public String userKey;
    //通知数量
    public int notice;
}
