package com.netease.vopen.event;

/**
 * 首页弹窗结束后，通知首页申请电话权限
 */
public class MessageEvent {
}
