package com.netease.mint.platform.data.bean.common;

/**
 * Bean of the live SDK's answers that carry no data of their own beyond a result code and its message.
 */
public class CommonBean extends BaseBean {
    private int code;

    public int getCode() {
        return code;
    }

    /** The server answers 200 when the request succeeded. */
    public boolean isSuccess() {
        return code == 200;
    }
}
