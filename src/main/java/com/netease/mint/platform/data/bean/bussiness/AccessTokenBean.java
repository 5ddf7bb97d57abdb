package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.CommonBean;

/**
 * The token a signed-in user reaches the live platform with, and the server's word on it.
 */
public class AccessTokenBean extends CommonBean {
    private String accessToken;
    /** The IM account the platform gives the user, and its IM token. */
    private String accid;
    private String yxToken;

    public AccessTokenBean(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccid() {
        return accid;
    }

    public String getYxToken() {
        return yxToken;
    }
}
