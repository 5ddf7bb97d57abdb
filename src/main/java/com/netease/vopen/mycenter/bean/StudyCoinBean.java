package com.netease.vopen.mycenter.bean;

/**
 * The STATUS_* constants run 1 to 4. A default status of 0 matches none of them.
 */
public class StudyCoinBean {

    public static final int STATUS_NON_COMPLIANCE = 1;//未达标
    public static final int STATUS_EXCHANGEABLE = 2;//可兑换
    public static final int STATUS_NONE_COIN = 3;//无补签卡
    public static final int STATUS_WEEK_LINE = 4;//已达本周线

    public int status;// 请求状态
    public int time;//补签总学时
    public int noCheckNum;//补签次数
    public int dayTime;//学习天数
    public int weekTime;//周目标学习天数

}
