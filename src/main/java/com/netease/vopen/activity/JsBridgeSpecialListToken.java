/*
 * Gson type token that captures List<JSBridgeSpecialBean>, so a JSON array can be deserialized
 * into that generic list type.
 */
package com.netease.vopen.activity;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.JSBridgeSpecialBean;

import java.util.List;

class JsBridgeSpecialListToken extends
        TypeToken<List<JSBridgeSpecialBean>> {
    final HomeActivity activity;

    JsBridgeSpecialListToken(HomeActivity activity) {
        this.activity = activity;
    }
}
