package com.netease.vopen.event;

/**
 * 私信会话变化事件
 */
public class MessageChangedEvent {
}
