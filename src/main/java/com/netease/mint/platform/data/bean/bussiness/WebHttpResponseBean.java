package com.netease.mint.platform.data.bean.bussiness;

/**
 * What the page hears back of its request: the HTTP status (or a negative code of the app's) and the body.
 */
public class WebHttpResponseBean {
    private int statusCode;
    private String body;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
