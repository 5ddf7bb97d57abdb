/*
 * Wraps a JSON message so it can serve as a hash key: two keys are equal when their msgId and user
 * fields match, and every other JSON field is ignored. equals and hashCode both treat a missing
 * user as the empty string, so keys that compare equal always produce the same hash.
 */
package com.netease.pushservice.core;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.pushservice.util.Logger;

/**
 * 处理消息的key
 */
public class MessageKey {
    private static final String TAG = Logger.getTag(MessageKey.class);

    private String user;
    private JSONObject json;

    public MessageKey(String str, JSONObject json) {
        user = str;
        this.json = json;
    }

    protected JSONObject getJson() {
        return json;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof MessageKey) {
            JSONObject jobj = ((MessageKey) object).getJson();
            JSONObject jJson = null;
            String oid = "", nid = "", ouser = "", nuser = "";
            // If either JSON object lacks msgId, getString throws; the exception is logged and the
            // keys compare unequal.
            try {
                jJson = getJson();
                oid = jJson.getString("msgId");
                if (jJson.has("user")) {
                    ouser = jJson.getString("user");
                }
                nid = jobj.getString("msgId");
                if (jobj.has("user")) {
                    nuser = jobj.getString("user");
                }
                if (oid.equals(nid) && ouser.equals(nuser)) {
                    return true;
                }
            } catch (JSONException e) {
                Logger.info(TAG, "transform to json failed --> exception ", e);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (json == null) {
            return 0;
        }
        // Example: msgId "a" with no user gives 31 * "a".hashCode() + "".hashCode() = 31 * 97 + 0
        // = 3007.
        return 31 * json.optString("msgId").hashCode() + json.optString("user").hashCode();
    }
}
