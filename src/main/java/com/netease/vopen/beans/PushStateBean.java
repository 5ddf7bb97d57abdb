/*
 * Record of one push setting per user and type, with constants for status and type codes.
 */
package com.netease.vopen.beans;

/**
 * 类说明：推送状态接口的数据bean
 */
public class PushStateBean {
    public static final int STATE_OPEN = 1;
    public static final int STATE_CLOSE = 0;

    /**
     * The type codes skip 3; nothing here checks that type holds one of these values.
     */
    public static final int TYPE_SUBSCRIBE = 1;
    public static final int TYPE_WMINUTES = 2;
    public static final int TYPE_MSG = 4;
    public static final int TYPE_CMT = 5;
    public static final int TYPE_UP = 6;
    public static final int TYPE_CARE= 7;
    public static final int TYPE_COURESE_LIST = 8;

    /**
     * Package-private with no accessor, unlike the other fields.
     */
    int id;
    public String userId;
    public int type;
    public int status;//   开启是1 关闭是0
    public long dbCreateTime;
    public long dbUpdateTime;
}
