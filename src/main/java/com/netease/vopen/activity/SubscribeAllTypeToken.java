/*
 * Gson type token describing List<SubscribeClassify>, used to parse a classify JSON array; the
 * activity field is only stored.
 */
package com.netease.vopen.activity;

import com.netease.vopen.beans.SubscribeClassify;

import java.util.List;

class SubscribeAllTypeToken extends com.google.gson.reflect.TypeToken<List<SubscribeClassify>> {
    final SubscribeAllActivity activity;

    SubscribeAllTypeToken(SubscribeAllActivity activity) {
        this.activity = activity;
    }
}
