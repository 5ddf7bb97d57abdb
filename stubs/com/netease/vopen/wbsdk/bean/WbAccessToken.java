// Stand-in for the app's Weibo SDK wrapper (the Weibo open SDK is not served by Maven Central): no Weibo client, so nothing is authorised.
package com.netease.vopen.wbsdk.bean;

public class WbAccessToken {
    private final String uid;
    private final String token;
    private final String refreshToken;
    private final long expiresTime;

    public WbAccessToken(String uid, String token, String refreshToken) {
        this(uid, token, refreshToken, 0);
    }

    public WbAccessToken(String uid, String token, String refreshToken, long expiresTime) {
        this.uid = uid;
        this.token = token;
        this.refreshToken = refreshToken;
        this.expiresTime = expiresTime;
    }

    /** Time (ms) the token stops being valid; 0 when unknown. */
    public long getExpiresTime() {
        return expiresTime;
    }

    /** A token is usable while it is set and its expiry lies ahead. */
    public boolean isSessionValid() {
        return token != null && token.length() > 0 && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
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
