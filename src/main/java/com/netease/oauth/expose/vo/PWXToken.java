/*
 * Holds the fields of an authorization-code token request: a grant type fixed to
 * authorization_code, plus the app id, secret and code set by the constructor, and it answers
 * false to addNullValue.
 */
package com.netease.oauth.expose.vo;

import com.netease.loginapi.expose.Reserved;
import com.netease.loginapi.httpexecutor.utils.parameter.library.Parameterizable;

public class PWXToken implements Reserved, Parameterizable {
    public String grant_type = "authorization_code";
    public String appId;
    public String secret;
    public String code;

    public PWXToken(String code, String appId, String secret) {
        this.appId = appId;
        this.secret = secret;
        this.code = code;
    }

    @Override
    public boolean addNullValue() {
        return false;
    }
}
