/*
 * Holds the study-coin exchange state as plain fields, with the four STATUS_ constants naming the
 * status codes 1 to 4.
 */
package com.netease.vopen.feature.mycenter.bean;

public class StudyCoinBean {

    /** 学币兑换状态 */
    public static final int STATUS_NON_COMPLIANCE = 1;
    public static final int STATUS_EXCHANGEABLE = 2;
    public static final int STATUS_NONE_COIN = 3;
    public static final int STATUS_WEEK_LINE = 4;

    public int status;
    public int time;

    public int weekTime;

    public int dayTime;

    public int noCheckNum;

}
