package com.netease.loginapi.expose.vo;

import com.netease.loginapi.expose.Reserved;

/**
 * An account the server signed in: its name, mobile number and token.
 */
public class URSAccount implements Reserved {

    private final String account;
    private final String mobile;
    private final String token;

    public URSAccount(String account, String mobile, String token) {
        this.account = account;
        this.mobile = mobile;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getMobile() {
        return mobile;
    }

    public String getToken() {
        return token;
    }
}
