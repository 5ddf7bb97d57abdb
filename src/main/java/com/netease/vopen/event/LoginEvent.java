/*
 * Carries one free-form type string; nothing here limits it to known values.
 */
package com.netease.vopen.event;

/**
 * 登录结果事件，type 如 "login_success"、"email_bind_fail"
 */
public class LoginEvent {
    public String type;

    public LoginEvent(String type) {
        this.type = type;
    }
}
