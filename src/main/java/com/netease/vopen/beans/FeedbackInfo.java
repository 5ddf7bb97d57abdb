package com.netease.vopen.beans;

/**
 * Description: 反馈类
 */
@Deprecated
public class FeedbackInfo {
    /** 问题反馈类型 客户端-1 服务器-2 */
    public static final int FEEDBACK_TYPE_CLIENT = 1;
    public static final int FEEDBACK_TYPE_SERVER = 2;
    /** 状态 失败-2,成功-1,加载中-3 */
    public static final int FEEDBACK_SEND_STATUS_SUC = 1;
    /**
     * status holds one of these three values; the default 0 matches none of them.
     */
    public static final int FEEDBACK_SEND_STATUS_FAIL = 2;
    public static final int FEEDBACK_SEND_STATUS_LOADING = 3;

    /** 反馈消息 */
    public String content;
    /** 客户端反馈记录id */
    public int id;
    /**
     * Holds FEEDBACK_TYPE_CLIENT or FEEDBACK_TYPE_SERVER.
     */
    public int type;
    /** 状态 失败-2,成功-1,加载中-3 */
    public int status;
    /** 时间 ms */
    public long feedbackTime;
}
