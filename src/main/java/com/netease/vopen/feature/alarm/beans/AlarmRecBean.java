/*
 * Plain data holder with an integer day count and a float rate.
 */
package com.netease.vopen.feature.alarm.beans;

/**
 * 闹钟推荐课程
 */
public class AlarmRecBean {
    public int days;
    public float rate;
}
