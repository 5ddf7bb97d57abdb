package com.netease.vopen.event;

/**
 * 非 WiFi 播放提示事件
 */
public class Tip4GFlowEvent {
}
