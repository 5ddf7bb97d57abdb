package com.netease.vopen.core.log.nos.bean;

import java.io.Serializable;

/**
 * The upload token answer: the token the cloud store takes, the bucket and object name the file
 * goes under, and the address it can be read at once stored.
 */
public class NosTokenInfo implements Serializable {
    private String token;
    private String bucket;
    private String object;
    private String url;

    public String getToken() {
        return token;
    }

    public String getBucket() {
        return bucket;
    }

    public String getObject() {
        return object;
    }

    public String getUrl() {
        return url;
    }

    /** The token is left out, as it grants writing to the store. */
    @Override
    public String toString() {
        return "NosTokenInfo{bucket=" + bucket + ", object=" + object + ", url=" + url + "}";
    }
}
