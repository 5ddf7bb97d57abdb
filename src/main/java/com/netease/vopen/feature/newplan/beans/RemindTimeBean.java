package com.netease.vopen.feature.newplan.beans;

/**
 * 学习提醒时间（/open/mob/plan/push/getStatus.do 的 data）；调用方只接收，不读字段
 */
public class RemindTimeBean {
}
