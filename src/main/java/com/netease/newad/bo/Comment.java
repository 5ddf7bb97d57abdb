/*
 * Serializable snapshot of a comment ad's area, read from JSON. Missing keys give an empty topic
 * id and zero counts, and a null object keeps those defaults.
 */
package com.netease.newad.bo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The comment area of a native comment ad: the topic and its counts.
 */
public class Comment implements Serializable {

    private static final long serialVersionUID = 6104389924583218563L;

    private String topic_id = "";
    private int comments_num;
    private int like_num;

    public Comment(JSONObject json) {
        if (json != null) {
            topic_id = json.optString("topic_id", "");
            // optInt also yields 0 for a value that cannot be read as a number.
            comments_num = json.optInt("comments_num");
            like_num = json.optInt("like_num");
        }
    }

    public String getTopic_id() {
        return topic_id;
    }

    public int getComments_num() {
        return comments_num;
    }

    public int getLike_num() {
        return like_num;
    }
}
