/*
 * Holds a change type code and an id, both stored as given.
 */
package com.netease.vopen.event;

/**
 * 用户资料修改事件
 */
public class UserInfoChangeEvent {
    public int type;
    public String id;

    public UserInfoChangeEvent(int type, String id) {
        this.type = type;
        this.id = id;
    }
}
