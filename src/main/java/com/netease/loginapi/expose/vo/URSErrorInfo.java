package com.netease.loginapi.expose.vo;

import com.netease.loginapi.expose.Reserved;

import org.json.JSONObject;

/**
 * The server's explanation of a refusal: the message to show, a button text and the page that
 * lifts the block (may be empty).
 */
public class URSErrorInfo implements Reserved {

    private final String cnMsg;
    private final String btn;
    private final String url;

    public URSErrorInfo(String cnMsg, String btn, String url) {
        this.cnMsg = cnMsg == null ? "" : cnMsg;
        this.btn = btn == null ? "" : btn;
        this.url = url == null ? "" : url;
    }

    /** From the error data (cnMsg, btn, url), the message standing in for a missing cnMsg. */
    public static URSErrorInfo from(JSONObject data, String message) {
        if (data == null) {
            return new URSErrorInfo(message, "", "");
        }
        return new URSErrorInfo(data.optString("cnMsg", message), data.optString("btn"), data.optString("url"));
    }

    public String getCnMsg() {
        return cnMsg;
    }

    public String getBtn() {
        return btn;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return cnMsg;
    }
}
