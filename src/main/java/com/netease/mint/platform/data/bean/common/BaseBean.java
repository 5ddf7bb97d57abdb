package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;

/**
 * Base of the live SDK's data beans (answers parsed from the server and kept in intents).
 */
public class BaseBean implements Serializable {
    /** The server's word on the request. */
    private String msg;

    public String getMsg() {
        return msg;
    }
}
