package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.CommonBean;

/**
 * The answer to rushing a red packet: whether this user got a share of it, and the server's word on it.
 */
public class RushRedPacketResultBean extends CommonBean {
    private boolean result;
    public String data_bean_msg;

    public boolean isResult() {
        return result;
    }
}
