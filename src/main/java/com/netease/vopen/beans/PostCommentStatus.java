/*
 * Reads a result code and an error message from a JSON reply.
 */
package com.netease.vopen.beans;

import org.json.JSONObject;

public class PostCommentStatus {

    public PostCommentStatus(JSONObject json) {
        if(json != null) {
            mCode = json.optInt("code");
            mMessage = json.optString("errMsg");
        }
    }

    /**
     * Stays -1 only when the constructor gets null, because a missing code key makes optInt give
     * 0.
     */
    public int mCode = -1;
    public String mMessage;
}
