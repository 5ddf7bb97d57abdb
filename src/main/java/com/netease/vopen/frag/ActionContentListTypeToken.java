/*
 * Captures the generic type List of SubscribeContent at runtime, so Gson can parse a JSON array
 * into that list.
 */
package com.netease.vopen.frag;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.SubscribeContent;

import java.util.List;

class ActionContentListTypeToken extends TypeToken<List<SubscribeContent>> {

    final BaseActionFragment fragment;

    ActionContentListTypeToken(BaseActionFragment fragment) {
        this.fragment = fragment;
    }
}
