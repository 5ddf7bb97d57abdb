/*
 * Parses one entry of an ad's label array. Each field starts as an empty string and keeps it when
 * the JSON object is null or lacks the key.
 */
package com.netease.newad.bo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A label shown on an ad: its text and icon url.
 */
public class LabelBean implements Serializable {

    private static final long serialVersionUID = -4213377104316380941L;

    private String text = "";
    private String icon = "";

    public LabelBean(JSONObject json) {
        if (json != null) {
            text = json.optString("text", "");
            icon = json.optString(AdItem.TAG_LABEL_ICON, "");
        }
    }

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }
}
