package com.netease.vopen.feature.pay.beans;

/**
 * Keys to play one encrypted paid audio (play/enc/getTokens.do).
 */
public class MediaDecodeTokens {
    private String accid;
    private String token;
    private String transferToken;

    public String getAccid() {
        return accid;
    }

    public String getToken() {
        return token;
    }

    public String getTransferToken() {
        return transferToken;
    }
}
