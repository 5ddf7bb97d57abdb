package com.netease.vopen.event;

/**
 * 登录后刷新事件
 */
public class LoginRefreshEvent {
}
