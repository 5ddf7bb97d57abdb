package com.netease.vopen.ad;

import org.json.JSONObject;

import java.util.List;

/**
 * Carries the bridge's answers back to the page's callback of the given name.
 */
public interface ValueListener {
    void onText(String callback, String text);

    void onValue(String callback, JSONObject value);

    void respond(String callback, String json);

    void respondList(String callback, List<JSONObject> list);
}
