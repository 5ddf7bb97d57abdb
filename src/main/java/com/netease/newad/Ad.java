package com.netease.newad;

import com.netease.newad.bo.AdItem;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One ad as loaded and cached: its AdItem with the category and location it was asked for.
 */
public class Ad implements Serializable {

    private static final long serialVersionUID = 4012633027360541753L;

    private final AdItem adItem;
    private final String category;
    private final String location;

    public Ad(AdItem adItem, String category, String location) {
        this.adItem = adItem;
        this.category = category;
        this.location = location;
    }

    public AdItem getAdItem() {
        return adItem;
    }

    public String getCategory() {
        return category;
    }

    public String getLocation() {
        return location;
    }

    /**
     * The item's JSON as the server sent it, with the feedback mark of this copy; "" without JSON.
     */
    public String toJson() {
        String json = adItem == null ? null : adItem.getAdItemJsonStr();
        if (json == null || json.length() == 0) {
            return "";
        }
        try {
            JSONObject object = new JSONObject(json);
            object.put(AdItem.TAG_FEEDBACK_MARKED, adItem.isFeedbackMarked());
            return object.toString();
        } catch (Exception e) {
            return json;
        }
    }
}
