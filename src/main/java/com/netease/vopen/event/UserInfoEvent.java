/*
 * Wraps one boolean, fixed once built since the private field has only a getter.
 */
package com.netease.vopen.event;

/**
 * 用户信息事件，value 为签到浮层是否显示
 */
public class UserInfoEvent {
    private boolean value;

    public UserInfoEvent(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
