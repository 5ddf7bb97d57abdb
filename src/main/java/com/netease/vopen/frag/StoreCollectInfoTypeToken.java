/*
 * Gson TypeToken subclass that captures List<CollectInfoItem>, so JSON arrays deserialize into
 * that element type.
 */
package com.netease.vopen.frag;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.CollectInfoItem;

import java.util.List;

class StoreCollectInfoTypeToken extends TypeToken<List<CollectInfoItem>> {
    final StoreFragment fragment;

    StoreCollectInfoTypeToken(StoreFragment fragment) {
        this.fragment = fragment;
    }

}
