package com.netease.neliveplayer.sdk.model;

/**
 * Keys for an encrypted source: transfer token, account id, app key and token.
 */
public class NEDecryptionConfig {
    public String transferToken;
    public String accid;
    public String appKey;
    public String token;

    public NEDecryptionConfig(String transferToken, String accid, String appKey, String token) {
        this.transferToken = transferToken;
        this.accid = accid;
        this.appKey = appKey;
        this.token = token;
    }
}
