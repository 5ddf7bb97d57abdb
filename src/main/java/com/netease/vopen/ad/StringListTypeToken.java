/*
 * Gson type token for List<String>, so a JSON string array can be deserialized.
 */
package com.netease.vopen.ad;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListTypeToken extends TypeToken<List<String>> {

    final VopenJSBridge bridge;
    StringListTypeToken(VopenJSBridge jsBridge) {
        bridge = jsBridge;
    }
}
