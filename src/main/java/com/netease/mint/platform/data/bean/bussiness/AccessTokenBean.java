package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.CommonBean;

/**
 * The token a signed-in user reaches the live platform with, and the server's word on it.
 */
public class AccessTokenBean extends CommonBean {
    private String accessToken;

    public AccessTokenBean(String accessToken) {
        this.accessToken = accessToken;
    }
}
