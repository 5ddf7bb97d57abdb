/*
 * Reads a status code, an error message and two counts from a JSON object.
 */
package com.netease.vopen.beans;

import org.json.JSONObject;

public class CommentCount {

    /**
     * The -1 defaults and the null message remain only when the constructor gets null; otherwise
     * optInt gives 0 and optString gives an empty string for missing keys.
     */
    public int mCode = -1;
    public String mMessage;
    public int mPrcount = -1;
    public int mPtcount = -1;

    public CommentCount(JSONObject object) {
        if (null != object) {
            mCode = object.optInt("code");
            mMessage = object.optString("errMsg");
            mPrcount = object.optInt("prcount");
            mPtcount = object.optInt("ptcount");
        }
    }
}
