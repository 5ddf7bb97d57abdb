/*
 * Carries a plan's key, its target and plan names, its progress as a number and as a ready-made
 * percentage string, and the next content item.
 */
package com.netease.vopen.feature.studycenter.beans;

/**
 * 确认学习任务的bar和popup对象
 */

public class CommonPlanBarBean {
    public String planKey;
    public String targetName;
    public String planName;
    public double planProcessRate;
    public String planProcessRateStr;   //进度百分比
    public ContentListBean nextPlanContent;
}
