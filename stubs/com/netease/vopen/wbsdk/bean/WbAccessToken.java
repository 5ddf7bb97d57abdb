// Stand-in for the app's Weibo SDK wrapper (the Weibo open SDK is not served by Maven Central): no Weibo client, so nothing is authorised.
package com.netease.vopen.wbsdk.bean;

public class WbAccessToken {
    private final String uid;
    private final String token;
    private final String refreshToken;

    public WbAccessToken(String uid, String token, String refreshToken) {
        this.uid = uid;
        this.token = token;
        this.refreshToken = refreshToken;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
