package com.netease.loginapi.expose.vo;

/**
 * An account signed in by name (mail address) and password.
 */
public class URSMailAccount extends URSAccount {

    public URSMailAccount(String account, String mobile, String token) {
        super(account, mobile, token);
    }
}
