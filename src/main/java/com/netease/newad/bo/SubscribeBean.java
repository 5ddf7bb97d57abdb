package com.netease.newad.bo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The subscribe info of an action link; empty when the link has none.
 */
public class SubscribeBean implements Serializable {

    private static final long serialVersionUID = 2284419613522337047L;

    private String id = "";
    private String name = "";

    public SubscribeBean(JSONObject json) {
        if (json != null) {
            id = json.optString("id", "");
            name = json.optString("name", "");
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
