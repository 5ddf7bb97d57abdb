/*
 * A plain holder for an encrypted video's source and four credential strings: transferToken,
 * accid, appKey and token. Fields are filled through the setters and read through the getters.
 * Nothing is validated, and each field stays null until it is set.
 */
package com.netease.vopen.player.beans;

/**
 * Source of an encrypted video and the keys the player needs to decrypt it.
 */
public class VideoDecodeInfo {
    private String source;
    private String transferToken;
    private String accid;
    private String appKey;
    private String token;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTransferToken() {
        return transferToken;
    }

    public void setTransferToken(String transferToken) {
        this.transferToken = transferToken;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
