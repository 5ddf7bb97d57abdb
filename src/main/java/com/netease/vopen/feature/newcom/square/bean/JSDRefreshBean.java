package com.netease.vopen.feature.newcom.square.bean;

/**
 * Event asking the square to reload its danmu.
 */
public class JSDRefreshBean {
}
