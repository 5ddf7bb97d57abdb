/*
 * Shared publish-module constants: numeric state codes, the intent argument key, source codes,
 * business-type ids, a log tag and anonymous flags.
 */
package com.netease.vopen.publish.api.constant;

public class PublishConstants {

    /**
     * The state codes are distinct values: 1, 4, 8, 16, 32, 64 and 128. START (4) is lower than
     * PAUSE (8), so numeric order does not follow the declaration order.
     */
    public static final int STATE_IDEL = 1;
    public static final int STATE_PAUSE = 1 << 3;
    public static final int STATE_START = 1 << 2;
    public static final int STATE_COMPLETE = 1 << 4;
    public static final int STATE_PUBLISH_COMPLETE = 1 << 5;
    public static final int STATE_ERROR = 1 << 6;
    public static final int STATE_STOP = 1 << 7;

    /**
     * 发布参数
     */
    public static final String ARGS_GO_PUBLISH = "ARGS_GO_PUBLISH";

    /**
     * Source codes are strings, not ints, so compare them with equals.
     */
    public static final String FROM_OTHER = "0";
    public static final String FROM_GROUP_DETAIL = "1";
    public static final String FROM_SQUARE = "2";
    public static final String FROM_SHARE = "3";

    public static final int BIZ_TYPE_GROUP = 1;
    public static final int BIZ_TYPE_SQUARE = 3;

    public static final int BIZ_TYPE_NOTE = 260;

    // tag
    public static final String TAG = "PUBLISH_MODULE";

    /**
     * Anonymous flags are 0 for named and 1 for anonymous.
     */
    public static final int PUBLISH_ANONYMOUS_NO = 0;
    public static final int PUBLISH_ANONYMOUS_YES = 1;

}
