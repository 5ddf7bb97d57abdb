/*
 * Supplies Gson with the runtime generic type List of SubscribeInfo for parsing subscription
 * arrays.
 */
package com.netease.vopen.frag;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.SubscribeInfo;

import java.util.List;

class SubscribeListTypeToken extends TypeToken<List<SubscribeInfo>> {

    final SubscribeListFragment f;

    SubscribeListTypeToken(SubscribeListFragment f) {
        this.f = f;
    }
}
