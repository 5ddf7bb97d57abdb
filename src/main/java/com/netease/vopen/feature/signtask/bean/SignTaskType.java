package com.netease.vopen.feature.signtask.bean;

/**
 * Int constants 1 through 7, one per task kind, with no two sharing a value. Because they are
 * plain ints, nothing stops any other int from being passed where one of these codes is expected.
 */
public class SignTaskType {

    /**
     * 订阅类
     */
    public static final int SIGN_TASK_TYPE_SUBSCRIPTION = 1;
    /**
     * 绑定手机
     */
    public static final int SIGN_TASK_TYPE_BIND_PHONE = 2;
    /**
     * 选课学习
     */
    public static final int SIGN_TASK_TYPE_JOIN_PLAN = 3;
    /**
     * 学课看课
     */
    public static final int SIGN_TASK_TYPE_VIDEO = 4;
    /**
     * 当日打卡  5
     */
    public static final int SIGN_TASK_TYPE_PLAN_TODAY_FINISH = 5;
    /**
     * 社区签到
     */
    public static final int SIGN_TASK_TYPE_COMMUNITY = 6;
    public static final int SIGN_TASK_TYPE_PUBLISH = 7;

}
