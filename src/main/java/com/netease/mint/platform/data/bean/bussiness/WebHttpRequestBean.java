package com.netease.mint.platform.data.bean.bussiness;

import com.google.gson.JsonElement;

/**
 * A request a live-platform page asks the app to make: method, url (absolute or on the platform's host)
 * and the data it sends.
 */
public class WebHttpRequestBean {
    private String method;
    private String url;
    private JsonElement data;

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public JsonElement getData() {
        return data;
    }
}
