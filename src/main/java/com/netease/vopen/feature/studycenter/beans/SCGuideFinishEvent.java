package com.netease.vopen.feature.studycenter.beans;

/**
 * 开启学习中心的新手引导事件
 */

public class SCGuideFinishEvent {
}
