/*
 * Immutable holder that HttpDnsRequestManager.get builds only for a 200 response; it pairs the
 * requested URL and its status with the body, read as UTF-8 text.
 */
package com.netease.httpdns.module;

/**
 * An answered HTTP request: its address, status and body.
 */
public class NAHttpEntity {
    private final String url;
    private final int responseCode;
    private final String response;

    public NAHttpEntity(String url, int responseCode, String response) {
        this.url = url;
        this.responseCode = responseCode;
        this.response = response;
    }

    public String getUrl() {
        return url;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponse() {
        return response;
    }
}
