/*
 * Gson type token describing List<SubscribeClassify>, used to parse a classify JSON array; the
 * activity field is only stored.
 */
package com.netease.vopen.activity;

import com.netease.vopen.beans.SubscribeClassify;

import java.util.List;

class SubscribeAddTypeToken extends com.google.gson.reflect.TypeToken<List<SubscribeClassify>> {
    final SubscribeAddActivity activity;

    SubscribeAddTypeToken(SubscribeAddActivity activity) {
        this.activity = activity;
    }
}
