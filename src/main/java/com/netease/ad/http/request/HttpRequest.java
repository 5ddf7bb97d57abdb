package com.netease.ad.http.request;

/**
 * One ad SDK request: URL, method, the "key=value;" parameter string and an optional body.
 */
public class HttpRequest {
    private String url = null;
    private boolean post = false;
    private String params = null;
    private byte[] body = null;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setPost(boolean post) {
        this.post = post;
    }

    public boolean isPost() {
        return post;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getParams() {
        return params;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * The body set, or else for a POST the parameter string.
     */
    public byte[] getBody() {
        if (body == null && post && params != null && params.length() > 0) {
            try {
                return params.getBytes("utf-8");
            } catch (java.io.UnsupportedEncodingException e) {
                return null;
            }
        }
        return body;
    }

    /**
     * For a GET, moves the parameter string into the URL query.
     */
    public HttpRequest build() {
        if (!post && url != null && params != null && params.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + params.replace(';', '&');
            params = null;
        }
        return this;
    }
}
